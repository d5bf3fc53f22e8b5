#!/usr/bin/env bash
# Android resource pipeline for a Maven-only build; exec-maven-plugin runs it in generate-sources.
#   tools/android-res.sh <project basedir> <build dir>
#  1. unpack every AAR Maven resolved (ordered list from dependency:build-classpath, aars.txt)
#  2. merge each AAR's classes.jar + libs/*.jar into target/classes, so kotlinc, javac and
#     surefire see them (Maven puts no AAR on a class path)
#  3. make AAR + app resources digestible for Debian's aapt v1 (tools/aapt-compat.py), build the
#     framework-extra package (android:lStar ...), run aapt: app R.java + binary resource APK
#  4. R.java post-processing: one R per library package (tools/r-classes.py)
#  5. write com/android/tools/test_config.properties (read by Robolectric) into target/test-classes
# Needs: apt-get install -y aapt android-framework-res unzip python3
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?target dir}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
TOOLS="$BASEDIR/tools"

OUT="$TARGET/android"
AARDIR="$OUT/aar"
STAGE="$OUT/app-res"
GEN="$TARGET/generated-sources/r"
CLASSES="$TARGET/classes"
TESTCLASSES="$TARGET/test-classes"
APK="$OUT/resources.ap_"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
command -v python3 >/dev/null || { echo "python3 not found: apt-get install -y python3" >&2; exit 1; }

rm -rf "$AARDIR" "$STAGE" "$GEN"
mkdir -p "$AARDIR" "$GEN" "$CLASSES" "$TESTCLASSES/com/android/tools"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
[ -n "$APP_PKG" ] || { echo "$MANIFEST: no package=\"...\" attribute (aapt needs it)" >&2; exit 1; }

# App res, staged: aapt v1 has no 'navigation' resource type, so navigation*/ goes to xml*/ and
# @navigation/ becomes @xml/; tools/r-classes.py adds R.navigation back with the same ids.
cp -r "$APP_RES" "$STAGE"
nav_names=()
for dir in "$STAGE"/navigation "$STAGE"/navigation-*; do
  [ -d "$dir" ] || continue
  qual=${dir##*/navigation}
  mkdir -p "$STAGE/xml$qual"
  for f in "$dir"/*.xml; do
    [ -f "$f" ] || continue
    nav_names+=("$(basename "$f" .xml)")
    mv "$f" "$STAGE/xml$qual/"
  done
  rmdir "$dir"
done
{ grep -rlZ '@navigation/' "$STAGE" || true; } | xargs -0 -r sed -i 's#@navigation/#@xml/#g'

res_args=(-S "$STAGE")     # first -S wins: app, then libraries dependents-before-dependencies
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")
aar_res=()
pkgs=()
i=0
for aar in $(tr ':' '\n' < "$OUT/aars.txt"); do     # ':'-separated, in pom.xml order
  [ -n "$aar" ] || continue
  i=$((i+1))
  d="$AARDIR/$(printf '%03d' "$i")-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # exit code 11 = 'nothing matched' (an empty classes.jar)
    unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' \
      2>/dev/null || [ $? -eq 11 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    aar_res+=("$d/res")
  fi
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then
    pkgs+=("$pkg")
  fi
done

python3 "$TOOLS/aapt-compat.py" "$STAGE" "${aar_res[@]}"

# aapt prints these warnings for the second 'android' package (framework-extra); they are harmless
NOISE='entry count inconsistent|is beyond type entryCount|is larger than entry count|Package not found for resource #01'
run_aapt() {
  if ! aapt "$@" 2> "$OUT/aapt.log"; then
    grep -v -E "$NOISE" "$OUT/aapt.log" >&2 || true
    echo "aapt failed (full log: $OUT/aapt.log)" >&2
    exit 1
  fi
  grep -v -E "$NOISE" "$OUT/aapt.log" >&2 || true
}

# framework resources newer than API 29 that library resources name (android:lStar ...):
# a package 'android' with their real ids, given to aapt as a second -I
run_aapt package -f -x -M "$TOOLS/framework-extra/AndroidManifest.xml" -S "$TOOLS/framework-extra/res" \
  -I "$FRAMEWORK_RES" -F "$OUT/framework-extra.apk"

run_aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" -I "$OUT/framework-extra.apk" \
  -J "$GEN" -F "$APK"

# R packages that the app's own code imports besides its manifest package: the same ids
# (ru.noties.jlatexmath.android.R is kept in the source with fixed ids and is not written here)
pkgs+=(com.d6.ridgewaymuslimschool za.co.zenlarel.zenlarel com.nsoftware.ipworks3ds.sdk com.zentero.mobile.connect
       za.co.sticitt.pay.sdk me.ibrahimsn.lib)
python3 "$TOOLS/r-classes.py" "$GEN" "$APP_PKG" "$(IFS=,; echo "${nav_names[*]}")" "${pkgs[@]}"

# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys; assets travel in the APK
cat > "$TESTCLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
echo "android-res: $i AARs unpacked, resource APK $APK"

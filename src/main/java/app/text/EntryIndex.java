package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries kept in groups and looked up by name, most recent group first.
 */
public class EntryIndex {
    /**
     * Groups of entries in the order they were started.
     *
     * <p>A null element marks a skipped slot.</p>
     */
    public List<List<XmlAttribute>> groups = new ArrayList<List<XmlAttribute>>();

    /**
     * Entries for the group currently being filled.
     *
     * <p>When null, the next {@link #addEntry(XmlAttribute)} call starts a new group.</p>
     */
    public List<XmlAttribute> currentGroup;

    /**
     * Pending skipped slots; one less than this many null markers are added
     * to {@code groups} before the next new group.
     */
    public int pendingGaps = 0;

    /**
     * Adds an entry to the current group, starting a new group if needed.
     *
     * @param entry entry to add
     */
    public void addEntry(XmlAttribute entry) {
        // While currentGroup is non-null, new entries keep joining the same group.
        if (this.currentGroup == null) {
            if (this.pendingGaps > 0) {
                // pendingGaps of n adds n - 1 null markers; for example, 3 adds two.
                for (int i = 0; i < this.pendingGaps - 1; i++) {
                    this.groups.add(null);
                }
                this.pendingGaps = 0;
            }

            this.currentGroup = new ArrayList<>();
            this.groups.add(this.currentGroup);
        }

        this.currentGroup.add(entry);
    }

    /**
     * Finds an entry by name.
     *
     * <p>Searches groups in reverse order and uses linear search within each group.</p>
     *
     * @param entryName name to search for; null is treated as an empty string
     * @return matching XmlAttribute record, or null if not found
     */
    public XmlAttribute findEntry(String entryName) {
        // Mapping null to "" lets a null name find an entry whose prefix is the empty string.
        if (entryName == null) {
            entryName = "";
        }

        // Newer groups are searched first, so a later group shadows an earlier name; within a
        // group, the first match wins.
        for (int i = this.groups.size() - 1; i >= 0; i--) {
            List<XmlAttribute> group = this.groups.get(i);
            if (group != null) {
                for (int j = 0; j < group.size(); j++) {
                    XmlAttribute record = group.get(j);
                    // Only prefix is compared; a record with a null prefix never matches.
                    if (entryName.equals(record.prefix)) {
                        return record;
                    }
                }
            }
        }

        return null;
    }
}

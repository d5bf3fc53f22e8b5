/*
 * Renders any text set on it as HTML, turns newlines into line breaks, colours links with the
 * primary colour and makes them tappable. setPlainText instead parses the HTML and strips markdown
 * markers from the resulting plain string. Touch events always reach the superclass, but are
 * reported as handled only while the view is enabled. The nested tag handler, when given to
 * Html.fromHtml, adds bullets, numbered prefixes and monospace spans for list and code tags while
 * it tracks the open lists.
 */
package za.co.d6.relay.presentation.views

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import java.util.Vector
import org.xml.sax.XMLReader
import za.co.d6.relay.R

class HTMLTextView : AppCompatTextView {

    /**
     * Only the two attribute constructors run init; a view built here gets its link movement
     * method on the first setText call.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        movementMethod = LinkMovementMethod()

    }
    /**
     * Newlines are replaced with <br/> before parsing because HTML collapses raw line breaks into
     * spaces; API 24 and above use legacy mode, older versions the deprecated one-argument
     * overload.
     */
    override fun setText(text: CharSequence, type: BufferType) {
        val htmlText = text.toString()
        val cleanText: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText.replace("\r\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY)
            Html.fromHtml(htmlText.replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlText.replace("\r\n", "<br/>"))
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlText.replace("\n", "<br/>"))
        }

        // The link colour and movement method are applied on every call, so links stay tappable
        // whatever text was set before.
        setLinkTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        movementMethod = LinkMovementMethod.getInstance()


        super.setText(cleanText,type)
    }

    fun setPlainText(text: CharSequence){
        val htmlText = text.toString()
        val cleanText: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlText)
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlText)
        }

        // The markdown markers are stripped from the parsed plain string, so they are removed even
        // if they came from HTML entities.
        val str: String = cleanText.toString()
        // Strips markdown emphasis markers and reduces links to nothing
        val expression =
            """(?:__|[*#]|~~|_)|\[(.*?)\]\(.*?\)"""
        val re = Regex(expression)
        // Example: "**Hi** [site](x) my_var" loses each asterisk, the whole link including its
        // text and the underscore, giving "Hi  myvar".
        super.setText(str.replace(re, ""))

    }

    /**
     * Returning isEnabled makes a disabled view report touches as unhandled so they reach its
     * parent, even though the superclass has already processed them.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        return isEnabled
    }

    /**
     * Keeps state between tags, so each parse needs its own instance.
     */
    class HtmlTagHandler : Html.TagHandler {
        /**
         * Keeps track of lists (ol, ul). On bottom of Stack is the outermost list
         * and on top of Stack is the most nested list.
         */
        private val mListParents = Vector<String>()

        /**
         * Counts the items of the current ordered list; reset whenever a list opens or closes.
         */
        private var mListItemCount = 0
        override fun handleTag(
            opening: Boolean,
            tag: String,
            output: Editable,
            xmlReader: XMLReader
        ) {
            // ul, ol and dd all count as list levels; a closing tag removes the latest matching
            // entry and an unmatched one is ignored. The item counter is reset on every list open
            // and close.
            if (tag == "ul" || tag == "ol" || tag == "dd") {

                if (opening) {
                    mListParents.add(tag)
                } else {
                    mListParents.lastIndexOf(tag).takeIf { it >= 0 }?.let { mListParents.removeAt(it) }
                }

                mListItemCount = 0

            } else if (tag == "li" && !opening) {
                handleListTag(output)
            } else if (tag.equals("code", ignoreCase = true)) {
                // An opening code tag leaves a zero-length SPAN_MARK_MARK marker at the current
                // end; the closing tag finds the latest such marker and sets a monospace span from
                // it to the end.
                if (opening) {
                    output.setSpan(
                        TypefaceSpan("monospace"),
                        output.length, output.length,
                        Spannable.SPAN_MARK_MARK
                    )
                } else {
                    Log.d("COde Tag", "Code tag encountered")
                    val start = output.getSpanStart(getLast(output))
                    output.setSpan(
                        TypefaceSpan("monospace"), start, output.length,
                        0
                    )
                }
            }
        }

        /**
         * Walks all spans from last to first and returns the first whose flags are exactly
         * SPAN_MARK_MARK, or null if none match.
         */
        private fun getLast(text: Editable): Any? {
            val objs: Array<Any>?
            objs = text.getSpans(
                0, text.length,
                Any::class.java
            )

            if (objs.isEmpty()) {
                return null
            } else {
                for (i in objs.size - 1 downTo 0) {
                    if (text.getSpanFlags(objs[i]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i]
                    }
                }
            }

            return null
        }

        private fun handleListTag(output: Editable) {
            // Called only for a closing li; lastElement throws NoSuchElementException if no list
            // is open.
            if (mListParents.lastElement() == "ul") {
                output.append("\n")
                val splits =
                    output.toString().split("\n".toRegex()).toTypedArray()
                // After the newline is appended the last split is empty, so splits[size - 2] is
                // the item's last line. Example: "x\nfoo" becomes "x\nfoo\n", length 6, so last =
                // 6 - 3 - 1 = 2, the start of "foo".
                val lastMark = splits[splits.size - 2]
                val last = output.length - lastMark.length - 1
                // The bullet's gap width grows by 15 pixels for each open list level.
                output.setSpan(BulletSpan(15 * mListParents.size), last, output.length, 0)
            } else if (mListParents.lastElement() == "ol") {
                mListItemCount++
                output.append("\n")
                val splits =
                    output.toString().split("\n".toRegex()).toTypedArray()
                val lastMark = splits[splits.size - 2]
                val last = output.length - lastMark.length - 1
                // Inserts the running number at the line start, e.g. "2. " for the second item,
                // and indents by 15 pixels for each open list level.
                output.insert(last, "$mListItemCount. ")
                output.setSpan(
                    LeadingMarginSpan.Standard(15 * mListParents.size),
                    last,
                    output.length,
                    0
                )
            }
        }

    }
}

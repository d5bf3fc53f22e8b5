/*
 * Holds the string and integer constants the app compares against instead of repeating literals:
 * notice type tags, payment values, push types, modes, environments, media formats, preview chip
 * settings, grouping, search filters and event styles. Each is a read-only property of one object.
 * Three lists group related tags so that a single contains check can classify a value.
 */
package za.co.d6.relay.data.utils

object Globals {

    // notices
    val NOTICE_TYPE_TEXT = "text"
    val NOTICE_TYPE_FILE = "file"
    val NOTICE_TYPE_EVENT = "event"
    val NOTICE_TYPE_RESPONSE_TEXT = "response_text"
    val NOTICE_TYPE_RESPONSE_BOOLEAN = "response_boolean"
    val NOTICE_TYPE_RESPONSE_CHOICE = "response_choice"
    val NOTICE_TYPE_RESPONSE_IMAGE = "response_image"
    val NOTICE_TYPE_RESPONSE_FILE = "response_file"
    val NOTICE_TYPE_IMAGE = "image"
    val NOTICE_TYPE_WEB_VIEW = "web_frame"
    val NOTICE_TYPE_YOUTUBE = "youtube_video"
    val NOTICE_TYPE_PROGRESS_BAR = "progress_bar"
    val NOTICE_TYPE_LOCATION = "location"
    val NOTICE_TYPE_CONTACT = "contact"
    val NOTICE_TYPE_NOTICE_ATTACHMENT = "notice_attachment"
    val NOTICE_TYPE_PAYMENT = "payment"
    val NOTICE_TYPE_ALBUM = "album"

    //response notice types
    val NOTICE_TYPE_RESPONSE = "response"
    /**
     * Groups the five response tags, so a contains check tells whether a notice expects a reply.
     * The umbrella value "response" is not a member.
     */
    val NOTICE_TYPE_ALL_RESPONSE = listOf(
        NOTICE_TYPE_RESPONSE_TEXT,
        NOTICE_TYPE_RESPONSE_BOOLEAN,
        NOTICE_TYPE_RESPONSE_CHOICE,
        NOTICE_TYPE_RESPONSE_IMAGE,
        NOTICE_TYPE_RESPONSE_FILE
    )

    // media types
    val NOTICE_TYPE_MEDIA = "media"
    /**
     * Only image and album are members. "media" itself is not, so checking it against this list
     * returns false.
     */
    val NOTICE_TYPE_ALL_MEDIA = listOf(
        NOTICE_TYPE_IMAGE,
        NOTICE_TYPE_ALBUM
    )

    // payment types
    val PAYMENT_TYPE_STICITT = "sticitt"
    /**
     * Holds one provider tag. The fixed, itemised and open kinds below are not members.
     */
    val PAYMENT_TYPES =
        listOf(PAYMENT_TYPE_STICITT)
    val PAYMENT_STATUS_PAID = "paid"
    val PAYMENT_TYPE_FIXED = "fixed"
    val PAYMENT_TYPE_ITEMISED = "itemised"
    val PAYMENT_TYPE_OPEN = "open"

    // notice actions
    /* file opened */
    val NOTICE_FILE_OPENED = "NOTICE_FILE_OPENED"

    /* image viewed */
    val NOTICE_IMAGE_VIEWED = "NOTICE_IMAGE_VIEWED"

    /* web view interacted with */
    val NOTICE_WEB_FRAME_INTERACTED = "NOTICE_WEB_FRAME_INTERACTED"

    /* album opened */
    val NOTICE_ALBUM_OPENED = "NOTICE_ALBUM_OPENED"

    // sso grant types
    val SSO_GRANT_TYPE_PHONE = "phone_number_token"
    val SSO_GRANT_TYPE_EMAIL = "email_token"

    // push notification types
    val PUSH_TYPE_NOTICE = "NOTICE"
    val PUSH_COMMUNITY_UNSUBSCRIPTION = "COMMUNITY_UNSUBSCRIPTION"
    val PUSH_COMMUNITY_SUBSCRIPTION = "COMMUNITY_SUBSCRIPTION"

    // block messages
    val BLOCK_MESSAGE_ACTION_CONTINUE = "continue"
    val BLOCK_MESSAGE_ACTION_UPDATE = "update"

    // modes
    val MODE_DEFAULT = "default"
    val MODE_THE_LAB = "lab"
    val MODE_SALES = "sales"
    val MODE_CUSTOM = "custom"
    val MODE_PLAY_STORE = "play_store"
    val MODE_TRANSLATOR = "translator"

    // Environments
    val ENV_PROD = "prod"
    val ENV_STAGING = "staging"

    // media types
    val MEDIA_TYPE_PLAIN = "plain"
    val MEDIA_TYPE_HTML = "html"
    val MEDIA_TYPE_MARKDOWN = "markdown"

    /**
     * Priorities rise with the number, from 0 for low to 3 for force, so comparing the numbers
     * orders them.
     */
    val PREVIEW_CHIP_PRIORITY_LOW = 0
    val PREVIEW_CHIP_PRIORITY_MEDIUM = 1
    val PREVIEW_CHIP_PRIORITY_HIGH = 2
    val PREVIEW_CHIP_PRIORITY_FORCE = 3

    val PREVIEW_CHIP_LAYOUT_NORMAL = "normal"
    val PREVIEW_CHIP_LAYOUT_EXPANDED = "expanded"
    val PREVIEW_CHIP_LAYOUT_COMPACT = "compact"

    //Conversation Grouping
    val GROUP_PER_RECIPIENT = "group-per-recipient"
    val GROUP_PER_NOTICE = "group-per-notice"

    //Notice Attachment types
    val NOTICE_ATTACHMENT_TYPE_PHOTO = "photo"
    /**
     * This shares "image" with NOTICE_TYPE_IMAGE, and "file" below matches NOTICE_TYPE_FILE, so a
     * raw string alone does not show which group it belongs to.
     */
    val NOTICE_ATTACHMENT_TYPE_IMAGE = "image"
    val NOTICE_ATTACHMENT_TYPE_FILE = "file"

    //Base URLs
    val BASE_URL_CHANGED = "BASE_URL_CHANGED"
    
    // search filters
    val SEARCH_FILTER_NOTICES = "notices"
    val SEARCH_FILTER_EVENTS = "events"
    val SEARCH_FILTER_FILES = "files"
    val SEARCH_FILTER_IMAGES = "images"
    val SEARCH_FILTER_PAYMENTS = "payments"
    val SEARCH_FILTER_QUESTIONNAIRES = "questionnaires"

    // event styles
    val EVENT_STYLE_HIGHLIGHTED = "HIGHLIGHTED"
    val EVENT_STYLE_NORMAL = "NORMAL"
    val EVENT_STYLE_NONE = "NONE"
}

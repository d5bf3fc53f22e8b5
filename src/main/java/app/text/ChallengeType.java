package app.text;

/**
 * The kind of challenge screen, from the ACS UI type "01" to "05"; INVALID for any other. The order
 * is the one IntFormatter.createChallengeIntent switches on.
 */
public enum ChallengeType {
    INVALID,
    TEXT,
    SINGLE_SELECT,
    MULTI_SELECT,
    OOB,
    HTML
}

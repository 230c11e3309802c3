/*
 * Holds the fixed status and validation texts that the repository setup wizards show. Progress
 * texts such as TABLES_DROPPED_SUCCESS are appended to the execution log.
 */
package com.zendenia.ui.wizard.repository.messages;

public class RepositorySetupMessages {

    /**
     * The trailing blank line separates this entry from the next one added to the same log.
     */
    public static final String TABLES_DROPPED_SUCCESS = "Tables dropped with success\n\n";

    public static final String TABLES_CREATED_SUCCESS = "Tables created with success\n\n";

    public static final String BASE_CALENDAR_CREATED = "Base Calendar created and persisted\n\n";

    public static final String INFO_CREATED = "Info created and persisted\n\n";

    public static final String LOOKUP_IDS_CREATED = "Lookup ids created and persisted\n\n";

    public static final String DEFAULT_USERS_CREATED = "Default user and roles created\n\n";

    public static final String COMMUNITY_KEY_ADDED = "Community license key added\n\n";

    public static final String ADMIN_GUEST_PASSWORD_NOT_SPECIFIED = "Both \"Administrator\" and \"Guest\" users password must be specified\n\n";

    /**
     * Unlike the log entries above, the two confirmation mismatch messages end without blank
     * lines.
     */
    public static final String GUEST_CONFIRMATION_SHOULD_MATCH = "Guest password and its confirmation should match";

    public static final String ADMIN_CONFIRMATION_SHOULD_MATCH = "Admin password and its confirmation should match";

    public static final String HHMM_CREATED = "HH:mm Hour-Minute table created\n\n";

}

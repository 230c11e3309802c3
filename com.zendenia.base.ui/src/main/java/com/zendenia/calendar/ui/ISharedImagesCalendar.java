package com.zendenia.calendar.ui;

/**
 * Defines the paths of the images used by the calendar UI.
 */
public interface ISharedImagesCalendar {

        /**
         * Import calendar dialog images
         */
        public static final String ICON_PATH = "icons/";
        /**
         * Both paths build on ICON_PATH, giving for example "icons/calendar32.png" for the second.
         */
        public static final String IMG_IMPORT_CALENDAR_DIALOG= ICON_PATH + "calendar.png";
        public static final String IMG_IMPORT_CALENDAR_DIALOG_32= ICON_PATH + "calendar32.png";

}

package com.zendenia.ssis.ui;

/**
 * Use only relative paths
 * ICON_PATH + "shorthanded form of icon category" + "_" + "icon name" + "_" + "icon size"
 */
@SuppressWarnings("PMD.AtLeastOneConstructor")
public interface ISharedImages {

   /**
    * Prefix for every image constant below; keep paths relative.
    */
   String ICON_PATH = "icons/";
   String IMG_TASK_SSIS = ICON_PATH + "tsk_ssis_unt.png";
   String IMG_TASK_SSIS_32 = ICON_PATH + "tsk_ssis_unt_32.png";

}

/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.brinenia.doukebao;

public final class Manifest {
   public static final class permission {
     public static final String JPUSH_MESSAGE = "com.brinenia.doukebao.permission.JPUSH_MESSAGE";
   }
}

package com.ralrizo.concurrent;

public enum Priority {

   /**
    * Lowest priority level.
    */
   LOW,

   /**
    * Medium priority level.
    */
   MEDIUM,

   /**
    * High priority level.
    */

   HIGH,

   /**
    * Highest priority level.
    */

   IMMEDIATE
}

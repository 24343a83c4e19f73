/*
 * Runs an empty TimerTask every 500 ms from construction; the first Timer is cancelled and
 * replaced before scheduling.
 */
package com.ralrizo.pojo;

import java.util.Timer;
import java.util.TimerTask;

public class DemoClass{

    Timer timerObj = new Timer();
 TimerTask timerTaskObj = new TimerTask() {
        @Override
        public void run() {

        }
    };

    public DemoClass() {
        timerObj.cancel();
        timerObj = new Timer();
        timerObj.schedule(timerTaskObj,0,500);
        }

}

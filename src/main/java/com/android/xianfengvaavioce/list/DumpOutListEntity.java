/*
 * Call record fields sit two levels down, in DataEntity.RecordListEntity, and are read through
 * getters. The only settable state is the pair of playback flags, isPlaying and isPaused, which
 * are kept per record so each row carries its own playback state. Everything else, the date, the
 * type code and the duration included, is held as a String with no parsing here.
 */
package com.android.xianfengvaavioce.list;

/**
 * Call records as the record adapters show them. DumpOutListEntitywjlx has the same shape.
 */
public class DumpOutListEntity {

    /**
     * DataEntity has no fields of its own; it only groups the record type.
     */
    public static class DataEntity {

        public static class RecordListEntity {
            private String call_date1;
            /** 9 outgoing, 10 incoming, 11 and 12 not connected, 13 hung up, 60 on-site, 28 work card. */
            private String type;
            private String tel;
            private String name;
            private String tel_name;
            private String note;
            private String location;
            private String filePath;
            /** Whole seconds. */
            private String recording_time;
            /**
             * The playback flags start false and change only through their setters; no other field
             * affects them.
             */
            private boolean isPlaying;
            private boolean isPaused;

            public String getCall_date1() {
                return call_date1;
            }

            public String getType() {
                return type;
            }

            public String getTel() {
                return tel;
            }

            public String getName() {
                return name;
            }

            public String getTel_name() {
                return tel_name;
            }

            public String getNote() {
                return note;
            }

            public String getLocation() {
                return location;
            }

            public String getFilePath() {
                return filePath;
            }

            public String getRecording_time() {
                return recording_time;
            }

            public boolean isPlaying() {
                return isPlaying;
            }

            public void setPlaying(boolean playing) {
                isPlaying = playing;
            }

            public boolean isPaused() {
                return isPaused;
            }

            public void setPaused(boolean paused) {
                isPaused = paused;
            }
        }
    }
}

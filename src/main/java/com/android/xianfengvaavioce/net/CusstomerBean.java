/*
 * The customer page is nested three levels deep: the outer code, msg and data, then DataBean with
 * its recordList, then RecordListBean with one customer's fields. The outer fields and recordList
 * have no accessors in this class. RecordListBean has getters for every field and setters for the
 * contact and group fields, so a screen can fill in one record and pass it on. is_add is screen
 * state kept on the record itself, and because it is not transient it travels with the record when
 * it is serialized.
 */
package com.android.xianfengvaavioce.net;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the device's customers. A record goes to CustomerAddActivity as an extra, so it is
 * Serializable.
 */
public class CusstomerBean {
    private String code;
    private String msg;
    private DataBean data;

    public static class DataBean {
        /**
         * Neither recordList nor the outer fields have getters here.
         */
        private List<RecordListBean> recordList;

        /**
         * Only the record type is Serializable. Its fields are all Strings and one boolean, so
         * default serialization covers the whole object.
         */
        public static class RecordListBean implements Serializable {
            /**
             * id has no setter, so a record keeps the id it arrived with, unlike the editable
             * fields below.
             */
            private String id;
            private String tel1;
            private String name;
            private String gender;
            private String company;
            private String position;
            private String email;
            private String address;
            private String note;
            private String app_group_id;
            private String app_group;
            /**
             * comeing, outgoing and missed are Strings with getters only, so they stay as loaded.
             * RtnPhoneBean carries the same three fields.
             */
            private String comeing;
            private String outgoing;
            private String missed;
            /** Whether the row's call counts are unfolded. */
            private boolean is_add;

            public String getId() {
                return id;
            }

            public String getTel1() {
                return tel1;
            }

            public void setTel1(String tel1) {
                this.tel1 = tel1;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getApp_group_id() {
                return app_group_id;
            }

            public void setApp_group_id(String app_group_id) {
                this.app_group_id = app_group_id;
            }

            public String getApp_group() {
                return app_group;
            }

            public void setApp_group(String app_group) {
                this.app_group = app_group;
            }

            public String getComeing() {
                return comeing;
            }

            public String getOutgoing() {
                return outgoing;
            }

            public String getMissed() {
                return missed;
            }

            /**
             * The getter for the boolean uses the get prefix. The flag is false on a newly created
             * record.
             */
            public boolean getIs_add() {
                return is_add;
            }

            public void setIs_add(boolean is_add) {
                this.is_add = is_add;
            }
        }
    }
}

/*
 * Wraps a list of score entries. Each entry holds an integral string, a display text, a numeric
 * flag, a day and a numeric score, and inherits the display and checked flags from BaseBean.
 * getTitle turns the flag into a localized title by reading the app's string resources through
 * AppUtils.
 */
package com.syvalio.community.api.bean;

import com.syvalio.community.R;
import com.selrivex.devkit.util.AppUtils;

import java.util.List;

public class JFBean {

    private List<bean> dataList;

    public List<bean> getDataList() {
        return dataList;
    }

    public void setDataList(List<bean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Like HongBaoBean's entry, this is a non-static inner class, so creating one needs an
     * enclosing JFBean instance.
     */
    public class bean extends BaseBean {
        private String integral;
        private String textIntegral;
        private int JFFlag;
        private String day;
        private int JF;

        public String getTextIntegral() {
            return textIntegral;
        }

        public void setTextIntegral(String textIntegral) {
            this.textIntegral = textIntegral;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public int getJFFlag() {
            return JFFlag;
        }

        public void setJFFlag(int JFFlag) {
            this.JFFlag = JFFlag;
        }


        public String getDay() {
            return day;
        }


        public void setDay(String day) {
            this.day = day;
        }

        public int getJF() {
            return JF;
        }

        public void setJF(int JF) {
            this.JF = JF;
        }


        /**
         * Maps JFFlag 1 through 9 onto gain_score1 through gain_score9; for example, JFFlag 3
         * returns the text of gain_score3. A value of 0 (the default for an unset int), a negative
         * value or any value above 9 yields an empty string.
         */
        public String getTitle() {

            switch (JFFlag) {

                case 1:
                    return AppUtils.getString(R.string.gain_score1);
                case 2:
                    return AppUtils.getString(R.string.gain_score2);
                case 3:
                    return AppUtils.getString(R.string.gain_score3);
                case 4:
                    return AppUtils.getString(R.string.gain_score4);
                case 5:
                    return AppUtils.getString(R.string.gain_score5);

                case 6:
                    return AppUtils.getString(R.string.gain_score6);
                case 7:
                    return AppUtils.getString(R.string.gain_score7);
                case 8:
                    return AppUtils.getString(R.string.gain_score8);
                case 9:
                    return AppUtils.getString(R.string.gain_score9);
                // The empty default leaves the switch, so unmatched flags reach the final return.
                default:

            }


            return "";
        }


    }

}

package sdk.pay.model;

import java.util.Date;

import sdk.pay.utils.LogUtil;

/**
 * this class is used for recording the time info
 */

public class TimeDataModel {

    private Date startDate = null;

    private Date endDate = null;

    /*
     record extra message
     */
    private String extraMessage = "";

    /**
     * reset this data model, including the extra message
     */
    public void reset() {
        // extraMessage goes back to "", not null.
        startDate = null;
        endDate = null;
        extraMessage = "";
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public void setStartDate(Date date) {
        startDate = date;
    }

    /**
     * get the time_consumer
     *
     * @return the time_consumer seconds
     */
    public String getDurationSeconds() {
        String timeDuration;
        try {
            // Milliseconds divided by 1000.00 give fractional seconds as text, so 1500 ms gives
            // "1.5". If either date is null, the NullPointerException is caught and "-1" is
            // returned. A start after the end gives some other negative value.
            timeDuration = String.valueOf((endDate.getTime() - startDate.getTime()) / 1000.00);
        } catch (Exception ex) {
            ex.printStackTrace();
            //if time exception, set the value -1
            LogUtil.warn("sql date value error");
            timeDuration = "-1";
        }
        return timeDuration;
    }

    public void setEndDate(Date date) {
        endDate = date;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TimeDataModel{");
        sb.append("startDate=").append(startDate);
        sb.append(", endDate=").append(endDate);
        sb.append(", extraMessage='").append(extraMessage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Carries one row's values between code and the table as a plain bean: fields are private and each
 * has a getter and a setter that store or return the reference as given, with no check, trimming
 * or conversion. Every field but id is a String, so times travel as text, and any parsing into
 * numbers happens outside this class. A new instance starts with id 0 and every String null until
 * it is set.
 */
package sdk.pay.model;

/**
 * One row of TBL_TIME_STATISTICS: the step times (seconds) and notes of one pay.
 */
public class TimeStatistics {

    /**
     * A primitive int, so until setId is called it reads 0, never null.
     */
    private int id;
    /**
     * Four descriptive strings, stored as given; nothing here limits their values.
     */
    private String platform;
    private String area;
    private String deviceType;
    private String operator;
    /**
     * From here to callbackInfo the fields pair up as a ...Time and an ...Info for each of six
     * steps (service, token, payList, payUrl, pay, callback). The two halves are independent, so a
     * step can carry a time with no info, or the reverse.
     */
    private String serviceTime;
    private String serviceInfo;
    private String tokenTime;
    private String tokenInfo;
    private String payListTime;
    private String payListInfo;
    private String payUrlTime;
    private String payUrlInfo;
    private String payTime;
    private String payInfo;
    private String callbackTime;
    private String callbackInfo;
    /**
     * systemTime and remark are free text kept beside the step pairs.
     */
    private String systemTime;
    private String remark;
    /**
     * The last three are also plain Strings; any of them stays null if its setter is never called.
     */
    private String orderNumber;
    private String getTokenUrl;
    private String userCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(String tokenTime) {
        this.tokenTime = tokenTime;
    }

    public String getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(String tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public String getPayListTime() {
        return payListTime;
    }

    public void setPayListTime(String payListTime) {
        this.payListTime = payListTime;
    }

    public String getPayListInfo() {
        return payListInfo;
    }

    public void setPayListInfo(String payListInfo) {
        this.payListInfo = payListInfo;
    }

    public String getPayUrlTime() {
        return payUrlTime;
    }

    public void setPayUrlTime(String payUrlTime) {
        this.payUrlTime = payUrlTime;
    }

    public String getPayUrlInfo() {
        return payUrlInfo;
    }

    public void setPayUrlInfo(String payUrlInfo) {
        this.payUrlInfo = payUrlInfo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getCallbackTime() {
        return callbackTime;
    }

    public void setCallbackTime(String callbackTime) {
        this.callbackTime = callbackTime;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * The name doubles "get" because the field itself is called getTokenUrl, so bean tools that
     * derive a property from this method will see getTokenUrl.
     */
    public String getGetTokenUrl() {
        return getTokenUrl;
    }

    public void setGetTokenUrl(String getTokenUrl) {
        this.getTokenUrl = getTokenUrl;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}

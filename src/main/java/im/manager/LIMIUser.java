/*
 * Holds one user's display data as six plain string fields, each with a getter and setter. Nothing
 * is validated or derived, and nickName and nickNameV2 are kept separately with no link between
 * them.
 */
package im.manager;

public class LIMIUser {
    /**
     * The fields are package-private, so code in the same package can read or set them without the
     * accessors.
     */
    String userId;
    String operatorNo;
    String nickName;
    String nickNameV2;
    String headImgUrl;
    String operatorType;

    public String getNickNameV2() {
        return nickNameV2;
    }

    public void setNickNameV2(String nickNameV2) {
        this.nickNameV2 = nickNameV2;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }
}

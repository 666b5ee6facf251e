/*
 * Pairs six coupon kinds with display names and the numeric codes 1 to 6.
 */
package com.mivolix.dafumobilefile.mall.activity;

public enum CouponType {
    MONEY("现金券",1),YUNFEI("运费券",2),REGIST("注册券",3),EXP("体验券",4),GIFT("礼品券",5),GUEST("贵宾券",6);
	private int num;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
    /**
     * Scans values() in order and returns the name of the first constant whose num matches. A
     * number with no constant, such as 0 or 7, returns null.
     */
    public static String getName(int num){
    	for (CouponType c : CouponType.values()) {
            if (c.getNum() == num) {
                return c.name;
            }
        }
        return null;
    }
    CouponType(String name, int num) {
        this.num = num;
        this.name = name;
    }
	
}

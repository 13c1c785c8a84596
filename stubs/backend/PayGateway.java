// Stand-in for the pay gateway that sdk.pay.PayUtil talks to (work in progress: only the shared
// secrets are here so far).
package backend;

public class PayGateway {
    /** What the auth backend's wsf-wx recharge answer hands the pay screen, and what this gateway checks. */
    public static final String APP_ID = "wsf-demo-app";
    public static final String KEY = "k3Yf0rWsfDem0Pay";
    public static final String VECTOR = "v3ct0rWsfDem0Iv1";
    public static final String COM_KEY = "shared-merchant-key";
    public static final String USER_CODE = "880001";
}

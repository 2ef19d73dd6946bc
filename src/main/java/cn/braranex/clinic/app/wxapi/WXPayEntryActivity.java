package cn.braranex.clinic.app.wxapi;

/**
 * WeChat opens this activity with its answers to payment requests; they are handled as in
 * WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}

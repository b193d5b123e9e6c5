/* Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms, with the label the share chooser shows. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博");

    public final String label;

    SHARE_MEDIA(String label) { this.label = label; }
}

package com.braledor;

public final class R {
    public static final class attr {
        /**
         * 广告背景颜色
         */
        public static final int backgroundColor=0x7f010000;
        /**
         * 是否透明显示
         */
        public static final int backgroundTransparent=0x7f010002;
        /**
         * 文字颜色
         */
        public static final int textColor=0x7f010001;
    }
    public static final class drawable {
        public static final int bookbackground2=0x7f020000;
        public static final int bookcover=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int menuabout=0x7f020003;
        public static final int menuexit=0x7f020004;
        public static final int menujcgx=0x7f020005;
        public static final int menuzcwm=0x7f020006;
        public static final int sharewinlogo=0x7f020007;
    }
    public static final class id {
        public static final int BtnBookCover=0x7f050005;
        public static final int ImageView01=0x7f050004;
        public static final int SvTextContent=0x7f050002;
        public static final int TextView01=0x7f050003;
        public static final int adView=0x7f050000;
        public static final int webView=0x7f050001;
    }
    public static final class layout {
        public static final int bookmain=0x7f030000;
        public static final int help=0x7f030001;
        public static final int main=0x7f030002;
        public static final int zcwm=0x7f030003;
    }
    public static final class string {
        public static final int ImageButtonChangePic=0x7f040004;
        public static final int ImageButtonSelectNext=0x7f040005;
        /**
         * 应用程序名称
         */
        public static final int app_name=0x7f040001;
        /**
         * 应用程序标题
         */
        public static final int app_title=0x7f040002;
        public static final int hello=0x7f040000;
        public static final int help_exit=0x7f040003;
        public static final int menu_about=0x7f040006;
        public static final int menu_about_content=0x7f04000f;
        public static final int menu_exit=0x7f040007;
        public static final int menu_jcgx=0x7f040009;
        public static final int menu_openmusic=0x7f04000b;
        public static final int menu_zcwm=0x7f040008;
        public static final int quit_cancel=0x7f04000d;
        public static final int quit_confirm=0x7f04000e;
        public static final int quit_desc=0x7f04000c;
        public static final int help_content=0x7f040010;
        public static final int zcwm_content=0x7f040011;
        public static final int menu_closemusic=0x7f04000a;
    }
    public static final class styleable {
        /** Attributes that can be used with a net_youmi_android_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #net_youmi_android_AdView_backgroundColor com.braledor:backgroundColor}</code></td><td>广告背景颜色</td></tr>
           <tr><td><code>{@link #net_youmi_android_AdView_backgroundTransparent com.braledor:backgroundTransparent}</code></td><td>是否透明显示</td></tr>
           <tr><td><code>{@link #net_youmi_android_AdView_textColor com.braledor:textColor}</code></td><td>文字颜色</td></tr>
           </table>
           @see #net_youmi_android_AdView_backgroundColor
           @see #net_youmi_android_AdView_backgroundTransparent
           @see #net_youmi_android_AdView_textColor
         */
        public static final int[] net_youmi_android_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>
          @attr description
          广告背景颜色
          @attr name com.braledor:backgroundColor
        */
        public static final int net_youmi_android_AdView_backgroundColor = 0;
        /**
          <p>
          @attr description
          是否透明显示
          @attr name com.braledor:backgroundTransparent
        */
        public static final int net_youmi_android_AdView_backgroundTransparent = 2;
        /**
          <p>
          @attr description
          文字颜色
          @attr name com.braledor:textColor
        */
        public static final int net_youmi_android_AdView_textColor = 1;
    }
}

package co.evrazo.galaxyfart;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int arm = 2130837504;
        public static final int back = 2130837505;
        public static final int bomba = 2130837506;
        public static final int choose = 2130837507;
        public static final int ic_launcher = 2130837508;
    }

    public static final class id {
        public static final int addss = 2131099648;
        public static final int buttonminus = 2131099660;
        public static final int buttonplus = 2131099661;
        public static final int counter = 2131099659;
        public static final int imageButtonArm = 2131099662;
        public static final int imageButtonChoose = 2131099663;
        public static final int linearLayout1 = 2131099649;
        public static final int linearLayout2 = 2131099652;
        public static final int linearLayout3 = 2131099655;
        public static final int relativeLayout1 = 2131099658;
        public static final int textView1 = 2131099651;
        public static final int textView2 = 2131099654;
        public static final int textView3 = 2131099657;
        public static final int toggleButtonMotion = 2131099650;
        public static final int toggleButtonTimer = 2131099653;
        public static final int toggleButtonTouch = 2131099656;
    }

    public static final class layout {
        public static final int main = 2130903040;
    }

    public static final class raw {
        public static final int fart1 = 2130968576;
        public static final int fart2 = 2130968577;
        public static final int fart3 = 2130968578;
        public static final int fart4 = 2130968579;
        public static final int fart5 = 2130968580;
        public static final int fart6 = 2130968581;
        public static final int fart7 = 2130968582;
        public static final int fart8 = 2130968583;
        public static final int fartsqueak1 = 2130968584;
        public static final int fartsqueak2 = 2130968585;
        public static final int fartsqueak3 = 2130968586;
        public static final int fartwav1 = 2130968587;
        public static final int fartwav2 = 2130968588;
        public static final int fartwav3 = 2130968589;
        public static final int fartwav4 = 2130968590;
    }

    public static final class string {
        public static final int app_name = 2131034113;
        public static final int hello = 2131034112;
    }
}

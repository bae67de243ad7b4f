package com.example.mkasa3;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int blto_entries = 2130771968;
        public static final int blto_entryvalues = 2130771969;
        public static final int orientace_entries = 2130771970;
        public static final int orientace_entryvalues = 2130771971;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2130837504;
        public static final int activity_vertical_margin = 2130837505;
    }

    public static final class drawable {
        private drawable() {}

        public static final int but_pol_next = 2130903040;
        public static final int ic_agnis = 2130903041;
        public static final int ic_agnis2 = 2130903042;
        public static final int list_selector_tlacitko = 2130903043;
        public static final int logo_agnis = 2130903044;
        public static final int logo_male = 2130903045;
        public static final int tlacitko_roh = 2130903046;
    }

    public static final class id {
        private id() {}

        public static final int action_settings = 2130968576;
        public static final int butAktStatus = 2130968577;
        public static final int butBLTOTisk = 2130968578;
        public static final int butBLTOZavrit = 2130968579;
        public static final int butDalsiPol = 2130968580;
        public static final int butDetska = 2130968581;
        public static final int butDomu2 = 2130968582;
        public static final int butHesloOk = 2130968583;
        public static final int butHostSezn = 2130968584;
        public static final int butHostVyber = 2130968585;
        public static final int butHostZavrit = 2130968586;
        public static final int butKc2 = 2130968587;
        public static final int butKc3 = 2130968588;
        public static final int butKc4 = 2130968589;
        public static final int butMnoz1 = 2130968590;
        public static final int butMnoz2 = 2130968591;
        public static final int butMnoz3 = 2130968592;
        public static final int butMnozOk = 2130968593;
        public static final int butMnozStorno = 2130968594;
        public static final int butMnoz_1 = 2130968595;
        public static final int butMnoz_2 = 2130968596;
        public static final int butMnoz_3 = 2130968597;
        public static final int butMnoz_4 = 2130968598;
        public static final int butMnoz_5 = 2130968599;
        public static final int butMnoz_6 = 2130968600;
        public static final int butOK1 = 2130968601;
        public static final int butOK2 = 2130968602;
        public static final int butOK3 = 2130968603;
        public static final int butOK4 = 2130968604;
        public static final int butOK7 = 2130968605;
        public static final int butOk1 = 2130968606;
        public static final int butPlTermUkonci = 2130968607;
        public static final int butPlatbaKc = 2130968608;
        public static final int butPlatbaZavrit = 2130968609;
        public static final int butPoznOk = 2130968610;
        public static final int butPoznStorno = 2130968611;
        public static final int butPridatPol = 2130968612;
        public static final int butStorno1 = 2130968613;
        public static final int butTestKomPing = 2130968614;
        public static final int butTestKomSpojeni = 2130968615;
        public static final int butTestKomZavrit = 2130968616;
        public static final int butTestKompData = 2130968617;
        public static final int butUcetBony = 2130968618;
        public static final int butUcetKc = 2130968619;
        public static final int butUcetMnoz1 = 2130968620;
        public static final int butUcetMnoz2 = 2130968621;
        public static final int butUcetPozn = 2130968622;
        public static final int butUcetPresun = 2130968623;
        public static final int butUcetRozdel = 2130968624;
        public static final int butUcetStorno = 2130968625;
        public static final int butUcetVyber = 2130968626;
        public static final int butUpgr1 = 2130968627;
        public static final int butUvodKonfig = 2130968628;
        public static final int butUvodZavrit = 2130968629;
        public static final int butVyberHosta1 = 2130968630;
        public static final int butVyberHosta2 = 2130968631;
        public static final int butZavrit = 2130968632;
        public static final int buttons_bottom = 2130968633;
        public static final int cbTlacVypln = 2130968634;
        public static final int cbUcetPol = 2130968635;
        public static final int editCastka1 = 2130968636;
        public static final int editCastka2 = 2130968637;
        public static final int editKasPocet = 2130968638;
        public static final int editKasPolPozn = 2130968639;
        public static final int editSpropitne = 2130968640;
        public static final int editTextStanice = 2130968641;
        public static final int editTextUrl = 2130968642;
        public static final int editTextUsek = 2130968643;
        public static final int editTlacPismo = 2130968644;
        public static final int edtHesHeslo = 2130968645;
        public static final int edtHesJmeno = 2130968646;
        public static final int edtUcetPozn = 2130968647;
        public static final int etKod = 2130968648;
        public static final int gridView1 = 2130968649;
        public static final int imageView = 2130968650;
        public static final int imageView1 = 2130968651;
        public static final int imgUcetTlacRoh = 2130968652;
        public static final int llButtons = 2130968653;
        public static final int lvKasPol = 2130968654;
        public static final int lvUbytHoste = 2130968655;
        public static final int lvUcet = 2130968656;
        public static final int lvVyberUIC = 2130968657;
        public static final int lvVyberZidle = 2130968658;
        public static final int menu_settings = 2130968659;
        public static final int radioGroup1 = 2130968660;
        public static final int radioNaSirku = 2130968661;
        public static final int radioNaVysku = 2130968662;
        public static final int scrollView = 2130968663;
        public static final int spinnerKarty1 = 2130968664;
        public static final int spinnerKarty2 = 2130968665;
        public static final int spinnerPlatby1 = 2130968666;
        public static final int spinnerPlatby2 = 2130968667;
        public static final int spinnerPoznamky = 2130968668;
        public static final int spinnerPresUl = 2130968669;
        public static final int spinnerTiskarny = 2130968670;
        public static final int tab1 = 2130968671;
        public static final int tab2 = 2130968672;
        public static final int tab3 = 2130968673;
        public static final int textPlatbaText1 = 2130968674;
        public static final int textView = 2130968675;
        public static final int textView10 = 2130968676;
        public static final int textView11 = 2130968677;
        public static final int textView12 = 2130968678;
        public static final int textView13 = 2130968679;
        public static final int textView14 = 2130968680;
        public static final int textView15 = 2130968681;
        public static final int textView2 = 2130968682;
        public static final int textView3 = 2130968683;
        public static final int textView4 = 2130968684;
        public static final int textView5 = 2130968685;
        public static final int textView6 = 2130968686;
        public static final int textView7 = 2130968687;
        public static final int textView8 = 2130968688;
        public static final int textView9 = 2130968689;
        public static final int tvAktPol1 = 2130968690;
        public static final int tvAktPol2a = 2130968691;
        public static final int tvAktPol3 = 2130968692;
        public static final int tvAktPol4 = 2130968693;
        public static final int tvBLTOLog = 2130968694;
        public static final int tvBLTOStav = 2130968695;
        public static final int tvBTTisk = 2130968696;
        public static final int tvCelkem1 = 2130968697;
        public static final int tvCelkem2a = 2130968698;
        public static final int tvCelkem3 = 2130968699;
        public static final int tvCelkem4 = 2130968700;
        public static final int tvGPT1 = 2130968701;
        public static final int tvGPTError = 2130968702;
        public static final int tvGPTStatus = 2130968703;
        public static final int tvHesHeslo = 2130968704;
        public static final int tvHesJmeno = 2130968705;
        public static final int tvHostAkt = 2130968706;
        public static final int tvHostJmeno = 2130968707;
        public static final int tvHostPokoj = 2130968708;
        public static final int tvKasPol1 = 2130968709;
        public static final int tvMnozstvi = 2130968710;
        public static final int tvOProgEmail = 2130968711;
        public static final int tvOProgIpAdr = 2130968712;
        public static final int tvOProgMobCisnik = 2130968713;
        public static final int tvOProgProgram = 2130968714;
        public static final int tvOProgTel = 2130968715;
        public static final int tvOProgVerze = 2130968716;
        public static final int tvOProgVerzePopis = 2130968717;
        public static final int tvPlatba = 2130968718;
        public static final int tvPlatbaCelkem = 2130968719;
        public static final int tvPodtrz = 2130968720;
        public static final int tvPresUl = 2130968721;
        public static final int tvSpropitne = 2130968722;
        public static final int tvTestKom1 = 2130968723;
        public static final int tvTestKom2 = 2130968724;
        public static final int tvTestKom3 = 2130968725;
        public static final int tvTestKom4 = 2130968726;
        public static final int tvTestKom5 = 2130968727;
        public static final int tvTestKom6 = 2130968728;
        public static final int tvTestKomIp = 2130968729;
        public static final int tvTestKomUrl = 2130968730;
        public static final int tvTlacGridSize = 2130968731;
        public static final int tvUIC = 2130968732;
        public static final int tvUICX = 2130968733;
        public static final int tvUbyHos1 = 2130968734;
        public static final int tvUbyHos2 = 2130968735;
        public static final int tvUcetPol1 = 2130968736;
        public static final int tvUcetPol2 = 2130968737;
        public static final int tvUcetPol3 = 2130968738;
        public static final int tvUcetPozn = 2130968739;
        public static final int tvUcetTlacitko1 = 2130968740;
        public static final int tvUcetTlacitko2 = 2130968741;
        public static final int tvUvod1 = 2130968742;
        public static final int tvUvod2 = 2130968743;
        public static final int tvUvod3 = 2130968744;
        public static final int tvUvod4 = 2130968745;
        public static final int tvUvod5 = 2130968746;
        public static final int tvVersion = 2130968747;
        public static final int tvVratit = 2130968748;
        public static final int tvZadejteKod = 2130968749;
        public static final int tvZidle = 2130968750;
        public static final int tvZidleX = 2130968751;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_blto = 2131034112;
        public static final int activity_heslo = 2131034113;
        public static final int activity_konfigurace = 2131034114;
        public static final int activity_mkasa = 2131034115;
        public static final int activity_mnozstvi = 2131034116;
        public static final int activity_oprogramu = 2131034117;
        public static final int activity_platba = 2131034118;
        public static final int activity_platba_gptom = 2131034119;
        public static final int activity_platba_pl_term = 2131034120;
        public static final int activity_poznamka = 2131034121;
        public static final int activity_test_komunik = 2131034122;
        public static final int activity_ubythoste = 2131034123;
        public static final int activity_ucet__kody = 2131034124;
        public static final int activity_ucet_seznam = 2131034125;
        public static final int activity_ucet_tlacitka = 2131034126;
        public static final int activity_ucet_ucet = 2131034127;
        public static final int activity_uvod = 2131034128;
        public static final int activity_vyberuic = 2131034129;
        public static final int activity_vyberzidle = 2131034130;
        public static final int view_platba = 2131034131;
        public static final int view_ubythost = 2131034132;
        public static final int view_ucet_polozka = 2131034133;
        public static final int view_ucet_seznam = 2131034134;
        public static final int view_ucet_tlacitko = 2131034135;
        public static final int view_uic = 2131034136;
        public static final int view_zidle = 2131034137;
    }

    public static final class menu {
        private menu() {}

        public static final int activity_mkasa = 2131099648;
        public static final int menu_activity_heslo = 2131099649;
        public static final int menu_activity_platba_pl_term = 2131099650;
        public static final int menu_activity_ucet__kody = 2131099651;
        public static final int menu_activity_uvod = 2131099652;
        public static final int menu_test_komunik = 2131099653;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_agnis3 = 2131165184;
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 2131230720;
        public static final int app_name = 2131230721;
        public static final int hello_world = 2131230722;
        public static final int menu_settings = 2131230723;
        public static final int title_activity_activity_heslo = 2131230724;
        public static final int title_activity_activity_platba_pl_term = 2131230725;
        public static final int title_activity_activity_ucet__kody = 2131230726;
        public static final int title_activity_activity_uvod = 2131230727;
        public static final int title_activity_platba_pl_term = 2131230728;
        public static final int title_activity_test_komunik = 2131230729;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }

    public static final class xml {
        private xml() {}

        public static final int activity_preferences = 2131361792;
        public static final int nfc_filter = 2131361793;
    }
}

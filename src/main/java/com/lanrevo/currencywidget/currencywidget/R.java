package com.lanrevo.currencywidget.currencywidget;

/**
 * Wrapper class for the resources.
 */
public final class R {
  private R() {}

  public static final class dimen {
    public static final int widget_margin=0x7f010000;

    private dimen() {}
  }

  public static final class drawable {
    public static final int arrow_green=0x7f020000;
    public static final int arrow_red=0x7f020001;
    public static final int cube=0x7f020002;
    public static final int empty=0x7f020003;
    public static final int flag_aed=0x7f020004;
    public static final int flag_afn=0x7f020005;
    public static final int flag_all=0x7f020006;
    public static final int flag_amd=0x7f020007;
    public static final int flag_ang=0x7f020008;
    public static final int flag_aoa=0x7f020009;
    public static final int flag_ars=0x7f02000a;
    public static final int flag_aud=0x7f02000b;
    public static final int flag_awg=0x7f02000c;
    public static final int flag_azn=0x7f02000d;
    public static final int flag_bam=0x7f02000e;
    public static final int flag_bbd=0x7f02000f;
    public static final int flag_bdt=0x7f020010;
    public static final int flag_bgn=0x7f020011;
    public static final int flag_bhd=0x7f020012;
    public static final int flag_bif=0x7f020013;
    public static final int flag_bmd=0x7f020014;
    public static final int flag_bnd=0x7f020015;
    public static final int flag_bob=0x7f020016;
    public static final int flag_brl=0x7f020017;
    public static final int flag_bsd=0x7f020018;
    public static final int flag_btc=0x7f020019;
    public static final int flag_btn=0x7f02001a;
    public static final int flag_bwp=0x7f02001b;
    public static final int flag_byn=0x7f02001c;
    public static final int flag_bzd=0x7f02001d;
    public static final int flag_cad=0x7f02001e;
    public static final int flag_cdf=0x7f02001f;
    public static final int flag_chf=0x7f020020;
    public static final int flag_clp=0x7f020021;
    public static final int flag_cnh=0x7f020022;
    public static final int flag_cny=0x7f020023;
    public static final int flag_cop=0x7f020024;
    public static final int flag_crc=0x7f020025;
    public static final int flag_cup=0x7f020026;
    public static final int flag_cve=0x7f020027;
    public static final int flag_czk=0x7f020028;
    public static final int flag_djf=0x7f020029;
    public static final int flag_dkk=0x7f02002a;
    public static final int flag_dop=0x7f02002b;
    public static final int flag_dzd=0x7f02002c;
    public static final int flag_egp=0x7f02002d;
    public static final int flag_ern=0x7f02002e;
    public static final int flag_etb=0x7f02002f;
    public static final int flag_eur=0x7f020030;
    public static final int flag_fjd=0x7f020031;
    public static final int flag_fkp=0x7f020032;
    public static final int flag_fx=0x7f020033;
    public static final int flag_gbp=0x7f020034;
    public static final int flag_gel=0x7f020035;
    public static final int flag_ghs=0x7f020036;
    public static final int flag_gip=0x7f020037;
    public static final int flag_gmd=0x7f020038;
    public static final int flag_gnf=0x7f020039;
    public static final int flag_gtq=0x7f02003a;
    public static final int flag_gyd=0x7f02003b;
    public static final int flag_hkd=0x7f02003c;
    public static final int flag_hnl=0x7f02003d;
    public static final int flag_hrk=0x7f02003e;
    public static final int flag_htg=0x7f02003f;
    public static final int flag_huf=0x7f020040;
    public static final int flag_idr=0x7f020041;
    public static final int flag_ils=0x7f020042;
    public static final int flag_inr=0x7f020043;
    public static final int flag_iqd=0x7f020044;
    public static final int flag_irr=0x7f020045;
    public static final int flag_isk=0x7f020046;
    public static final int flag_jmd=0x7f020047;
    public static final int flag_jod=0x7f020048;
    public static final int flag_jpy=0x7f020049;
    public static final int flag_kes=0x7f02004a;
    public static final int flag_kgs=0x7f02004b;
    public static final int flag_khr=0x7f02004c;
    public static final int flag_kmf=0x7f02004d;
    public static final int flag_kpw=0x7f02004e;
    public static final int flag_krw=0x7f02004f;
    public static final int flag_kwd=0x7f020050;
    public static final int flag_kyd=0x7f020051;
    public static final int flag_kzt=0x7f020052;
    public static final int flag_lak=0x7f020053;
    public static final int flag_lbp=0x7f020054;
    public static final int flag_lkr=0x7f020055;
    public static final int flag_lrd=0x7f020056;
    public static final int flag_lsl=0x7f020057;
    public static final int flag_lyd=0x7f020058;
    public static final int flag_mad=0x7f020059;
    public static final int flag_mc=0x7f02005a;
    public static final int flag_mdl=0x7f02005b;
    public static final int flag_mga=0x7f02005c;
    public static final int flag_mkd=0x7f02005d;
    public static final int flag_mmk=0x7f02005e;
    public static final int flag_mnt=0x7f02005f;
    public static final int flag_mop=0x7f020060;
    public static final int flag_mru=0x7f020061;
    public static final int flag_mur=0x7f020062;
    public static final int flag_mvr=0x7f020063;
    public static final int flag_mwk=0x7f020064;
    public static final int flag_mxn=0x7f020065;
    public static final int flag_myr=0x7f020066;
    public static final int flag_mzn=0x7f020067;
    public static final int flag_nad=0x7f020068;
    public static final int flag_ngn=0x7f020069;
    public static final int flag_nio=0x7f02006a;
    public static final int flag_nok=0x7f02006b;
    public static final int flag_npr=0x7f02006c;
    public static final int flag_nzd=0x7f02006d;
    public static final int flag_omr=0x7f02006e;
    public static final int flag_pab=0x7f02006f;
    public static final int flag_pen=0x7f020070;
    public static final int flag_pgk=0x7f020071;
    public static final int flag_php=0x7f020072;
    public static final int flag_pkr=0x7f020073;
    public static final int flag_pln=0x7f020074;
    public static final int flag_pyg=0x7f020075;
    public static final int flag_qar=0x7f020076;
    public static final int flag_ron=0x7f020077;
    public static final int flag_rsd=0x7f020078;
    public static final int flag_rub=0x7f020079;
    public static final int flag_rwf=0x7f02007a;
    public static final int flag_sar=0x7f02007b;
    public static final int flag_sbd=0x7f02007c;
    public static final int flag_scr=0x7f02007d;
    public static final int flag_sdg=0x7f02007e;
    public static final int flag_sek=0x7f02007f;
    public static final int flag_sgd=0x7f020080;
    public static final int flag_shp=0x7f020081;
    public static final int flag_sll=0x7f020082;
    public static final int flag_sos=0x7f020083;
    public static final int flag_srd=0x7f020084;
    public static final int flag_ssp=0x7f020085;
    public static final int flag_std=0x7f020086;
    public static final int flag_stn=0x7f020087;
    public static final int flag_svc=0x7f020088;
    public static final int flag_syp=0x7f020089;
    public static final int flag_szl=0x7f02008a;
    public static final int flag_thb=0x7f02008b;
    public static final int flag_tjs=0x7f02008c;
    public static final int flag_tmt=0x7f02008d;
    public static final int flag_tnd=0x7f02008e;
    public static final int flag_top=0x7f02008f;
    public static final int flag_try=0x7f020090;
    public static final int flag_ttd=0x7f020091;
    public static final int flag_twd=0x7f020092;
    public static final int flag_tzs=0x7f020093;
    public static final int flag_uah=0x7f020094;
    public static final int flag_ugx=0x7f020095;
    public static final int flag_usd=0x7f020096;
    public static final int flag_uyu=0x7f020097;
    public static final int flag_uzs=0x7f020098;
    public static final int flag_ved=0x7f020099;
    public static final int flag_vnd=0x7f02009a;
    public static final int flag_vs=0x7f02009b;
    public static final int flag_vuv=0x7f02009c;
    public static final int flag_wst=0x7f02009d;
    public static final int flag_xaf=0x7f02009e;
    public static final int flag_xag=0x7f02009f;
    public static final int flag_xau=0x7f0200a0;
    public static final int flag_xcd=0x7f0200a1;
    public static final int flag_xdr=0x7f0200a2;
    public static final int flag_xof=0x7f0200a3;
    public static final int flag_xpd=0x7f0200a4;
    public static final int flag_xpf=0x7f0200a5;
    public static final int flag_xpt=0x7f0200a6;
    public static final int flag_yer=0x7f0200a7;
    public static final int flag_yf=0x7f0200a8;
    public static final int flag_zar=0x7f0200a9;
    public static final int flag_zmw=0x7f0200aa;
    public static final int flag_zwg=0x7f0200ab;
    public static final int icon=0x7f0200ac;

    private drawable() {}
  }

  public static final class id {
    public static final int cancelbutton=0x7f030000;
    public static final int edit_interval=0x7f030001;
    public static final int image_arrow=0x7f030002;
    public static final int image_from=0x7f030003;
    public static final int image_to=0x7f030004;
    public static final int item_img=0x7f030005;
    public static final int item_text=0x7f030006;
    public static final int layout_widget=0x7f030007;
    public static final int okbutton=0x7f030008;
    public static final int spinner_from=0x7f030009;
    public static final int spinner_to=0x7f03000a;
    public static final int text_from_to=0x7f03000b;
    public static final int text_number=0x7f03000c;

    private id() {}
  }

  public static final class layout {
    public static final int configuration=0x7f040000;
    public static final int spinner_item=0x7f040001;
    public static final int widget=0x7f040002;

    private layout() {}
  }

  public static final class string {
    public static final int admob=0x7f050000;
    public static final int androidx_startup=0x7f050001;
    public static final int app_name=0x7f050002;
    public static final int cancel=0x7f050003;
    public static final int choose_from=0x7f050004;
    public static final int choose_to=0x7f050005;
    public static final int from_currency=0x7f050006;
    public static final int interval=0x7f050007;
    public static final int save=0x7f050008;
    public static final int text_interval=0x7f050009;
    public static final int to_currency=0x7f05000a;

    private string() {}
  }

  public static final class xml {
    public static final int currency_widget_info=0x7f060000;

    private xml() {}
  }
}

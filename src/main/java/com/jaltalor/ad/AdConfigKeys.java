package com.jaltalor.ad;

import com.StringDecoder;

public class AdConfigKeys {

    public static final String stringConst01 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst02 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst03 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst04 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst05 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst06 = StringDecoder.decode(new byte[]{},
            "");
    public static final String stringConst07 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst08 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst09 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst10 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst11 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst12 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst13 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst14 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst15 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst16 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst17 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst18 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst19 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst20 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst21 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst22 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst23 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst24 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst25 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst26 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst27 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst28 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst29 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst30 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst31 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst32 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst33 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst34 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst35 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst36 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst37 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst38 = StringDecoder.decode(new byte[]{}, "");
}

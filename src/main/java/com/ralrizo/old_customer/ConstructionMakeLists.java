/*
 * Holds fixed model-name arrays, one public static String[] per make, for lookup by callers
 * outside this class. Every array starts with the placeholder "--Model*--" at index 0, so real
 * model names begin at index 1 and an array of length 1 has no models. The arrays are shared and
 * mutable, so writing an element changes it for every reader.
 */
package com.ralrizo.old_customer;

public class ConstructionMakeLists {
    /**
     * Entries here are bare numbers, while most other arrays prefix each model with its make name.
     */
    public static String Unbranded[] = {"--Model*--", "1650","2050","845","865","130","770","770EX","770EX Magnum","851Ex","1107","1110EX","450","752","752EX"};
    public static String jcb[] = {"--Model*--","3DX","JCB-3DX EXTRA","JCB-3DX SUPER","JCB-4DX","JCB-VM115","JCB-VMT880","JCB-VMT330"};
    public static String Volvo[] = {"--Model*--","VOLVO-G930", "VOLVO-SD110","VOLVO-DD100" };
    public static String CAT[] = {"--Model*--","CAT-120K2", " CAT-140K2","CAT-424B","CAT-D3K2","CAT-D4K2","CAT-D5K2","CAT-D5R","CAT-D5R2", "CAT-D6K"};
    public static String LeeBoy[] = {"--Model*--","LEEBOY-685", "LEEBOY-785"};
    public static String Komatsu[] = {"--Model*--","KOMATSU-GD555", "KOMATSU-D39EX-22","KOMATSU-D85ESS-2A", "KOMATSU-D155A-6R", "KOMATSU-D275A-5R", "KOMATSU-D375A-6R","KOMATSU-D475A-5E0"};
    public static String Liugong[] = {"--Model*--","LIUGONG-414", "LIUGONG-4165"};
    public static String BEML[] = {"--Model*--","BEML-BG405A", "BEML-BG605A","BEML-BG825","BEML-BG6051","BEML-BD355","BEML-BD155","BEML-BD85","BEML-BD80","BEML-BD65-1", "BEML-BD50"};
    public static String ACE[] = {"--Model*--","ACE-165", "ACE-AX 130"};
    public static String Escorts[] = {"--Model*--","ESCORTS-DIGMAX II", "ESCORTS-2420","ESCORTS-HD85", "ESCORTS-EC3664"};
    public static String Terex[] = {"--Model*--","TEREX-740S", "TEREX-740SE","TEREX-844S", "TEREX-818S"};
    public static String Mahindra[] = {"--Model*--","MAHINDRA-SX","MAHINDRA-VX","MAHINDRA-LX"};
    public static String Telcon[] = {"--Model*--","TELCON-TH76", "TELCON-TH86"};
    public static String Shantui[] = {"--Model*--","SHANTUI-SD13", "SHANTUI-SD13R", "SHANTUI-SD13S", "SHANTUI-SD13U"};
    public static String HAMM[] = {"--Model*--","HAMM-311", "HAMM-HD90", "HAMM-HD99", "HAMM-HD12VV"};
    public static String Dynapac[] = {"--Model*--","DYNAPAC-CA255", "DYNAPAC-CA385HF", "DYNAPAC-CC125"};
    public static String  LT[] = {"--Model*--","L&T-1190", "L&T-900HF", "L&T-491"};
    public static String Amman[] = {"--Model*--","AMMAN-AV110X"};
    public static String Tata[] = {"--Model*--","TATA-VM3"};
    /**
     * Holds one selectable entry after the placeholder.
     */
    public static String Others[] = {"--Model*--","Others"};
    /**
     * Only the placeholder: length 1, so a caller indexing from 1 finds no models.
     */
    public static String Default[] = {"--Model*--"};
}

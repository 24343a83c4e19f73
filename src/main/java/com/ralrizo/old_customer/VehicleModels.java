/*
 * Holds fixed arrays of vehicle model names for pick lists, one array per group. Every array
 * starts with the "--Model*--" entry at index 0, so code that reads a chosen index can treat 0 as
 * no model picked. The arrays are public, static and not final, so any class can reassign or
 * change them, and every other user sees the change.
 */
package com.ralrizo.old_customer;

public class VehicleModels {
    /**
     * Code that maps a chosen position back to a name depends on this order, so inserting or
     * reordering entries shifts every later position.
     */
    public static String[] modelsMain = new String[] { "--Model*--", "3030", "3032", "3037", "3230", "3510", "3600", "3602", "3630", "3630 Super", "3630S", "4010", "4510", "4710", "5500", "5630", "6010", "6500", "6510", "7500", "7510", "8010", "9010", "CM55", "CM75", "CM80", "CM90", "CT35", "CT39", "CT40", "CT45", "CT55", "CT75", "FM105", "FM115", "FM45", "FM50", "FM55", "FM60", "FM65", "FM70", "FM75", "FM95", "NM55", "NM65", "NM75", "NM80", "NM90", "NT35", "NT40", "NT45", "NT50", "NT55", "NT65", "NT75", "WM100", "WM110", "WM120", "WM45", "WM50", "WM55", "WM60", "WM65", "WM70", "WM75" };
    /**
     * Holds the same names as modelsMain with "NOT SURE" inserted at index 1, so each model sits
     * one place later here: "3030" is index 1 in modelsMain and index 2 in this array.
     */
    public static String[] modelsWithNotSure = new String[] { "--Model*--", "NOT SURE", "3030", "3032", "3037", "3230", "3510", "3600", "3602", "3630", "3630 Super", "3630S", "4010", "4510", "4710", "5500", "5630", "6010", "6500", "6510", "7500", "7510", "8010", "9010", "CM55", "CM75", "CM80", "CM90", "CT35", "CT39", "CT40", "CT45", "CT55", "CT75", "FM105", "FM115", "FM45", "FM50", "FM55", "FM60", "FM65", "FM70", "FM75", "FM95", "NM55", "NM65", "NM75", "NM80", "NM90", "NT35", "NT40", "NT45", "NT50", "NT55", "NT65", "NT75", "WM100", "WM110", "WM120", "WM45", "WM50", "WM55", "WM60", "WM65", "WM70", "WM75" };
    public static String[] modelsCompact = new String[] { "--Model*--", "854 NG", "350 PLUS", "350 NG", "450 NG", "450 PLUS", "550 NG", "550 PLUS", "550 STAR", "6565" };
    public static String[] modelsSmall = new String[] { "--Model*--", "200", " 250", "280", " 2600" };
    public static String[] modelsMini = new String[] { "--Model*--", "3035", " 3040", "3042" };
    // tractor sdi
    public static String[] modelsSdi = new String[] { "--Model*--", "278", "548", "551", "557", " 241 NC", "242 NC", "312 SDI", "333 SDI", "364 SDI", "368 SDI", "380 SDI", "480 SDI", "485 SDI", "5150 SDI", "5660 SDI", "Eic 18" };
    /**
     * Characters such as "+", "-", "/" and spaces are part of each name, so an entry like "PT-434
     * DS+" is one choice and must be compared as a whole string.
     */
    public static String[] modelsTrackMix = new String[] { "--Model*--", "325 MPT- Jawan", "E 335 Josh Plus+", "Euro 39", "Euro 41 plus", "EURO 45", "EURO 50", "FT 30 Hero", "FT 35 Champion XP 37", "FT 45", "FT 50", "FT 60", "FT 6045", "FT 6050 EPI", "FT 6055", "FT 6060", "FT 6065", "FT 65 EPI", "FT 75", "FT 80", "FT Champion XP41", "PT 425", "PT 429", "PT 434 XL", "PT 439 XL", "PT 445", "PT 4455", "PT ALT 41", "PT EURO 45", "PT EURO 50", "PT-434 DS+", " PT-439 DS+", "PT-ALT 37", "Steel Track" };
    public static String[] modelsBalwan = new String[] { "--Model*--", "Balwan -330", "Balwan -400", "BALWAN-25", "Balwan-300", "Balwan-450", "Balwan-500", "BALWAN-550", "Balwan-854", "OX 25 Orchard" };
    /**
     * "2522" and "2522 Edi" are separate entries, so a lookup has to match the full text rather
     * than a prefix.
     */
    public static String[] modelsEdi = new String[] { "--Model*--", "2522 Edi", "3522 FX / DX / CS", "4922", "5022", "6522", "2522", "3522", "4022" };
    // tractor di
    public static String[] modelsDi = new String[] { "--Model*--", "2030 DI", "2035 DI", "2040 DI", "2042 DI", "3035 DI", "3040 DI", "3048 DI", "3055 DI", "2035", "2042", "3035", "3040", "3048", "3055" };
    // Tractor E
    public static String[] modelsTractorE = new String[] { "--Model*--", "5105", "5310", "5036 C", "5036 C/D", "5036 D", "5038 D", "5039 C", "5039 D", "5041 C", "5055 E", "5060E","5075 E 4WD","5725 4WD (cabin)","5042 C","5042 D","5045 D","5050 D","5050E","5065 E","5210 E" };
    public static String[] modelsSmallSet = new String[] { "--Model*--", "2420", "2441", "3408", "4508", "A211N", "MU5501", "MU5501" };
    public static String[] modelsYuvraj = new String[] { "--Model*--", "245", "215 Yuvraj", "255 DI", "265 DI", "265PP", "275 DI", "275 Eco", "295 DI Turbo", "395 DI", "405DI", "415 DI", "475 DI", "575 DI", "585 DI", "595 DI Turbo", "6565 DI", "705 DI Crepper", "8085 DI", "Arjun - 555DI PP", "Arjun - 605 MAT", "Arjun Novo - 605 DI i", "Arjun Novo - 605 DI PS", "Arjun Ultra-1 555", "Arjun Ultra-1 605 DLX", "YUVO 275", "YUVO 415", "YUVO 475", "YUVO 575" };
    // Tractor Shakti
    public static String[] modelsShakti = new String[] { "--Model*--", "FARMPLUS 40", "FARMPLUS 45", "FARMPLUS S-35", "30", "35", "45", "50", "SHAKTIMAN 55", "SHAKTIMAN 60" };
    // tractor tafe
    public static String[] modelsTafe = new String[] { "--Model*--", "2635", "1030", "1035 DI MS", "1134 DI", "241 DI", "5245 PD", "5900", "7250 DI", "8775 DI", "9000", "9500", "1035DI shakti", "1035DI Tonner", "1134", "245DI Mahasakti", "TAFE 30 Orchard +" };
    /**
     * Has the same contents as modelsSmallAlt, but the two are separate arrays, so changing one
     * leaves the other as it was.
     */
    public static String[] modelsShortList = new String[] { "--Model*--", "180", "224"};
    public static String[] modelsSixFive = new String[] { "--Model*--", "3549", "4049", "4549","6049","6055"};
    // Tractor FE
    public static String[] modelsFe = new String[] { "--Model*--", "722 Super", "724 XM Orchard", "724 XM/FE", "735 FE/XM", "735 Fee", "735 XT", "744 FE/XM", "7575 DI", "834 FE", "841 XM", "843 XM", "855 XM/FE", "960 FE" };
    // Tractor Ag
    public static String[] modelsAg = new String[] { "--Model*--", "AG-45/AX-45", "AG-50/AX-50", "AG-55/AX-55", "AG-60", "AG-70", "AG-80", "3035 E", "3040 E", "3042 E", "40", "45", "50", "55 2WD7 4WD", "70", "80" };
    // Tractor Worldtrac
    public static String[] modelsWorldtrac = new String[] { "--Model*--", "Baagban DI 30", "DI 35 S3 Centre Lever", "DI 42 Rx", "DI 47 Rx", "DI 60", "DI 60 Rx", "DI 60 Rx MM Super (55 hp)", "DI 730 II", "DI 734", "DI740 III", "DI 740 S3 Simpson Centre Lever", "DI 740 S3 Super", "DI 745 III PP RX", "DI 750 III Rx", "GardenTrack (4wd) 20hp", "GardenTrack (4wd) 22hp", "GardenTrack (4wd) 26 hp", "Rx 60 MM", "Worldtrac 60", "Worldtrac 75 RX", "Worldtrac 90 RX" };
    public static String[] modelsSmallAlt = new String[] { "--Model*--", "180", "224"};
    /**
     * Holds one real choice, "Others", at index 1.
     */
    public static String[] modelsOthers = new String[] { "--Model*--", "Others"};
    /**
     * Holds only the placeholder, so a spinner built from it offers no model and any selection
     * reads index 0.
     */
    public static String[] modelsEmpty = new String[] { "--Model*--" };
}

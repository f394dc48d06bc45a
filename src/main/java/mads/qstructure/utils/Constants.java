/*
 * Defines integer codes for comparison, quantifier, logical, aggregate and arithmetic operators
 * and for two operand kinds, plus display strings for some operators. Each kind occupies its own
 * numeric block, and every int code here is distinct.
 */
package mads.qstructure.utils;

/** This class contains the operators' types and the strings to represent them */
public final class Constants {

    /**
     * Comparison and quantifier codes run consecutively from 110 to 119.
     */
    public final static int EQUAL       	= 110;
    public final static int NOTEQUAL    	= 111;
    public final static int BELONGS    		= 112;
    public final static int NOTBELONGS    	= 113;///<similar to belongs
    public final static int EXISTS    		= 114;
    public final static int FORALL    		= 115;
    public final static int GREATER_THEN	= 116;
    public final static int GREATER_EQUAL	= 117;
    public final static int LESS_THEN		= 118;
    public final static int LESS_EQUAL		= 119;

    /**
     * The logical connectives take 191 and 192, well apart from the comparison block.
     */
    public final static int AND       	= 191;
    public final static int OR			= 192;

	/**
	 * NONE is 205, one past SUM, so it falls inside the aggregate block even though it is declared
	 * before it.
	 */
	public final static int NONE       	= 205;

    public final static int COUNT       = 200;
    public final static int MIN         = 201;
    public final static int MAX         = 202;
    public final static int AVG         = 203;
    public final static int SUM         = 204;

    /**
     * Arithmetic codes run from 250 to 255.
     */
    public final static int ADD         = 250;
    public final static int SUB         = 251;
    public final static int DIV         = 252;
    public final static int MUL         = 253;
    public final static int SQR         = 254;
    public final static int SRT         = 255;

    /** Strings to represent quantifiers and operators */
    public final static String S_EXISTS	  =	"\u2203";///<used unicode character
    public final static String S_FOR_ALL =	"\u2200";
    public final static String S_BELONGS =	"\u2208";
    public final static String S_NOTBELONGS = 	"\u2209";
    public final static String S_GREATER_EQUAL = 	"\u2265";
    public final static String S_LESS_EQUAL =	"\u2264";
    public final static String S_NOTEQUAL = "\u2260";
    public final static String S_SUB = "\u2212";
    public final static String S_DIV = "\u2215";
    public final static String S_MUL = "\u2217";
    /** The type of a constant */
    public final static int CONST        = 150;
    public final static int PATHREF  	= 151;


}

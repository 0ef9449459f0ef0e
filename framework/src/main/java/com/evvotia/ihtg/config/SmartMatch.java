package com.evvotia.ihtg.config;

public class SmartMatch{

	/**
	 * Formats whole seconds as hh:mm:ss with at least two digits per field, e.g. 3725 gives
	 * "01:02:05". Hours do not wrap at 24.
	 */
	public static String getTimecode(int x)
	{
		int hr = x / 3600;
		x -= (hr * 3600);
		
		int min = x / 60;
		x %= 60;
		
		java.text.DecimalFormat format = new java.text.DecimalFormat("00");
		StringBuffer buf = new StringBuffer();
		buf.append(format.format(hr)).append(":").append(format.format(min)).append(":").append(format.format(x));
		return buf.toString();
	}
	
	// Returns the part of the reference after the first '.', or the whole reference.
	public static String getButtonName(String ref) 
	{
    	int pos = ref.indexOf('.');
    	if (pos >= 0)
    		ref = ref.substring(pos+1);
    	return ref;		
	}
	
	
    /**
     * Tests whether a button is a toggle button.  All elements of toggle
     * buttons must have a name attributes like "n stream METHOD", eg:
     * "audio 2 off"
     * @param ref the button name to check
     * @return whether the button is a toggle button
     */
    static public boolean isToggleButtonName(String ref)
    {
        // A name is a toggle button exactly when its last space-separated word is on, off or
        // disabled.
        return getToggleButtonState(ref) != null;
    }

    /**
     * Method getToggleButtonState.
     * @param ref The toggle button of interest
     * @return String The target state of the button.
     */
    static public String getToggleButtonState(String ref)
    {
    	final String STR_BUTTON_METHOD_ON = "on";
    	final String STR_BUTTON_METHOD_OFF = "off";
    	final String STR_BUTTON_METHOD_DISABLED = "disabled";    	
    	
    	// Only the last word of the part after the first '.' decides the state. The comparison is
    	// case-sensitive, so "audio 2 OFF" yields null.
    	String []s = split(getButtonName(ref),' ');
    	String method = s[s.length-1];

        if (method.equals(STR_BUTTON_METHOD_ON))
            return STR_BUTTON_METHOD_ON;            
        else if (method.equals(STR_BUTTON_METHOD_OFF))
            return STR_BUTTON_METHOD_OFF;
        else if (method.equals(STR_BUTTON_METHOD_DISABLED))
            return STR_BUTTON_METHOD_DISABLED;
        else return null;
    }

    /**
     * The type of the Toggle button  eg: "audio 2 _"
     * @param ref The toggle button of interest
     * @return String The type of state held by this toggle button.
     */
    static public String getToggleButtonGroupName(String ref)
    {
    	// Names starting with SUBTITLE_OFF are grouped under SUBTITLE whatever their words are.
    	// The test uses the full reference, before the prefix up to '.' is dropped.
    	if (ref.startsWith(Constant.SUBTITLE_OFF)) {
        	return Constant.SUBTITLE;
    	}
    	
        String []s = split(getButtonName(ref),' ');
       	// The first word is the group, e.g. "menu.audio 2 off" gives "audio".
       	String state = s[0];    	

        return state;
    }

    /**
     * Method getToggleButtonStreamNumber.
     * @return int  The stream state held by this button
     */
    static public int getToggleButtonStreamNumber(String ref)
    {
        String []s = split(getButtonName(ref),' ');
        int stream=0;
        // A missing second word, or one that is not an integer, gives stream 0, e.g. "audio x off"
        // gives 0.
        try {
        	stream = Integer.parseInt(s[1]);
        }
        catch (Exception exc) {
            stream=0;
        }

        return stream;
    }    

    /**
     * Splits on every occurrence and keeps empty fields, so the result always has count+1 entries
     * and s[0] and s[length-1] always exist. For example, "a  b " split on ' ' gives {"a", "",
     * "b", ""}.
     */
    public static String[] split(String s, char c) {
    	int count=0;
    	int i=0;
    	
    	for (i=0; i<s.length(); i++) {
    		if (c==s.charAt(i))
    			count++;
    	}
    	  
    	
    	String []sa = new String[count+1];
    	int start=0;
    	int index=0;
    	for (i=0; i<s.length(); i++) {
    		if (c==s.charAt(i)) {
    			sa[index++]=s.substring(start,i);
    			start=i+1;
    		}
    	}

    	sa[index]=s.substring(start,s.length());
    	
        return sa;
    }
    
    
    // Removes a trailing "_<digits>" suffix, if present.
    public static String stripUniqueModifier(String ref) {
    	
    	int pos = ref.lastIndexOf('_');
    	
    	if (pos==-1)
    		return ref;
    	    	
    	// An empty suffix counts as all digits, so "name_" becomes "name". "play_12" becomes
    	// "play", and "play_a1" is returned unchanged.
    	for (int i=pos+1; i<ref.length(); i++) {
    		if (!Character.isDigit(ref.charAt(i)))
    			return ref;
    	}
    	
    	return ref.substring(0,pos);
    }

}

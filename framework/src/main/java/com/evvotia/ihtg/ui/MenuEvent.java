/*
 * Carries a menu command or a selection change from a menu to its listeners. Command events hold a
 * command name and an optional parameter that can be read as text or a number. Selection events
 * carry only their source.
 */
package com.evvotia.ihtg.ui;

import java.awt.AWTEvent;
import java.awt.Component;

public class MenuEvent extends AWTEvent {
  private final static long serialVersionUID = 1;
  
	/**
	 * Event ids begin at 3001; MENU_COMMAND equals MENU_FIRST.
	 */
	public final static int MENU_FIRST = 3001;
  public final static int MENU_COMMAND = MENU_FIRST;
	public final static int MENU_SELECTION = MENU_FIRST + 1;
	public final static int MENU_LAST = MENU_FIRST;

  int id;
  String command;
  Object param;
  
  
	public MenuEvent(Object source, int id) {
		super(source, id);
	}
	
	
	/**
	 * Always a MENU_COMMAND event; events built with the other constructor have a null command and
	 * parameter.
	 */
	public MenuEvent(Object source, String command, Object param) {
		this(source, MENU_COMMAND);
		this.command = command;
		this.param = param;
	}
	
	
	public String getCommand() {
    return command;
  }

  
  public Component getComponent() {
    // The source must be a Component, or this cast fails.
    return (Component) getSource();
  }
  

  public Object getParam() {
    return param;
  }

  
  public double doubleParam() {
      // A Double is returned directly; any other value is parsed from its text, so "2.5" gives
      // 2.5. Text that is not a number throws NumberFormatException, and a null parameter throws
      // NullPointerException.
      return (param instanceof Double) ? ((Double)param).doubleValue() : Double.parseDouble(param.toString());
  }
  

  public int intParam() {
      // Same as doubleParam but for int: "5" gives 5, and "5.0" throws NumberFormatException.
      return (param instanceof Integer) ? ((Integer)param).intValue() : Integer.parseInt(param.toString());
  }
  

  public String stringParam() {
    return param.toString();
  }
	
  
	public String paramString() {
		// For example, command "play" with parameter "5" gives "play 5"; a null part prints as
		// "null".
		return command + " " + param;
	}
}

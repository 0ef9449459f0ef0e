/*
 * A HAVi toggle button with GraphicButton's three-slot per-state content and text storage.
 * resetSwitchableState updates the switchable flag and the matching interaction-state bit
 * together. Setters create their arrays on first use and notify an attached look with the replaced
 * value.
 */
package com.evvotia.ihtg.ui;

import org.havi.ui.HChangeData;
import org.havi.ui.HState;

public class HToggleButton extends org.havi.ui.HToggleButton
{
    private static final long serialVersionUID = 1L;
    /**
     * Slots 0, 1 and 2 hold normal, focused and actioned content; while null, getContent returns
     * null for every state.
     */
    private Object content[];
    private String textContent[];

    public HToggleButton()
    {
    }

    public Object getContent(int state)
    {
        if(content==null)
        {
            return null;
        }
        switch(state)
        {
        case HState.NORMAL_STATE:
            return content[0];

        case HState.FOCUSED_STATE:
            return content[1];

        case HState.ACTIONED_STATE:
            return content[2];
        }
        return null;
    }

    public String getTextContent(int state)
    {
        if(textContent==null)
        {
            return null;
        }
        switch(state)
        {
        case HState.NORMAL_STATE:
            return textContent[0];

        case HState.FOCUSED_STATE:
            return textContent[1];

        case HState.ACTIONED_STATE:
            return textContent[2];
        }
        return null;
    }

    public void setContent(Object newContent, int state)
    {
        Object oldContent = null;
        if(content==null)
        {
            content = new Object[3];
        }
        switch(state)
        {
        case HState.NORMAL_STATE:
            oldContent = content[0];
            content[0] = newContent;
            break;

        case HState.FOCUSED_STATE:
            oldContent = content[1];
            content[1] = newContent;
            break;

        case HState.ACTIONED_STATE:
            oldContent = content[2];
            content[2] = newContent;
            break;

        default:
            // States outside the three slots throw before any look notification.
            throw new UnsupportedOperationException();
        }
        if(getLook()!=null)
        {
            HChangeData changeData[] = new HChangeData[1];
            changeData[0] = new HChangeData(3, oldContent);
            getLook().widgetChanged(this, changeData);
        }
    }

    public void setTextContent(String text, int state)
    {
        String oldText = null;
        if(textContent==null)
        {
            textContent = new String[3];
        }
        switch(state)
        {
        case HState.NORMAL_STATE:
            oldText = textContent[0];
            textContent[0] = text;
            break;

        case HState.FOCUSED_STATE:
            oldText = textContent[1];
            textContent[1] = text;
            break;

        case HState.ACTIONED_STATE:
            oldText = textContent[2];
            textContent[2] = text;
            break;

        default:
            throw new UnsupportedOperationException();
        }
        if(getLook()!=null)
        {
            HChangeData changeData[] = new HChangeData[1];
            changeData[0] = new HChangeData(0, oldText);
            getLook().widgetChanged(this, changeData);
        }
    }

    public void resetSwitchableState(boolean flag)
    {
        // Nothing happens when the flag already matches, so no state change is issued.
        if(getSwitchableState()!=flag)
        {
            // Changes the switchable flag first, then brings the interaction state into line with
            // it.
            super.setSwitchableState(flag);
            // Sets or clears the bit of value 2 (-3 is every bit but that one): with state 5 and
            // flag true the result is 7, and with state 7 and flag false it is 5.
            int i = flag? getInteractionState() | 2: getInteractionState() & -3;
            if(i!=getInteractionState())
            {
                setInteractionState(i);
            }
        }
    }
}

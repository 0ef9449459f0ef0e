/*
 * A static icon that holds one normal-state content object. Reading or writing any other state
 * throws UnsupportedOperationException, and a change notifies an attached look with the previous
 * content.
 */
package com.evvotia.ihtg.ui;

import org.havi.ui.HChangeData;
import org.havi.ui.HState;

public class HStaticIcon extends org.havi.ui.HStaticIcon
{
    private static final long serialVersionUID = 1L;
    private Object normal;

    public HStaticIcon()
    {
    }

    public Object getContent(int state)
    {
        switch(state)
        {
        case HState.NORMAL_STATE:
            return normal;
        }
        // Unlike the button classes, an unsupported state throws on read instead of returning
        // null.
        throw new UnsupportedOperationException();
    }

    public void setContent(Object newContent, int state)
    {
        Object oldContent = null;
        switch(state)
        {
        case HState.NORMAL_STATE:
            oldContent = normal;
            normal = newContent;
            break;

        default:
            throw new UnsupportedOperationException();
        }
        if(getLook()!=null)
        {
            HChangeData changeData[] = new HChangeData[1];
            changeData[0] = new HChangeData(3, oldContent);
            getLook().widgetChanged(this, changeData);
        }
    }
}

package com.evvotia.ihtg.ui;

import org.havi.ui.HChangeData;

public class HStaticIcon extends org.havi.ui.HStaticIcon
{
    private static final long serialVersionUID = 1L;
    private Object normal;

    public HStaticIcon()
    {
    }

    public Object getContent(int i)
    {
        switch(i)
        {
        case 128:
            return normal;
        }
        throw new UnsupportedOperationException();
    }

    public void setContent(Object obj, int i)
    {
        Object obj1 = null;
        switch(i)
        {
        case 128:
            obj1 = normal;
            normal = obj;
            break;

        default:
            throw new UnsupportedOperationException();
        }
        if(getLook()!=null)
        {
            HChangeData ahchangedata[] = new HChangeData[1];
            ahchangedata[0] = new HChangeData(3, obj1);
            getLook().widgetChanged(this, ahchangedata);
        }
    }
}

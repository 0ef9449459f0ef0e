package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;

import org.havi.ui.HChangeData;
import org.havi.ui.HGraphicButton;

public class GraphicButton extends HGraphicButton
{
    private static final long serialVersionUID = 1L;
    private Object content[];
    private String textContent[];
    private boolean isDummy;

    public GraphicButton()
    {
        content = null;
        textContent = null;
    }

    public GraphicButton(DesignerButton designerbutton)
    {
        content = null;
        textContent = null;
        setBounds(designerbutton.getBounds());
        setBordersEnabled(false);
        setContent(designerbutton);
        setName(designerbutton.getName());
    }

    public DesignerGraphic getNormal()
    {
        return (DesignerGraphic)getContent(128);
    }

    public DesignerGraphic getFocused()
    {
        return (DesignerGraphic)getContent(129);
    }

    public DesignerGraphic getActioned()
    {
        return (DesignerGraphic)getContent(130);
    }

    public Object getContent(int i)
    {
        if(content==null)
        {
            return null;
        }
        switch(i)
        {
        case 128:
            return content[0];

        case 129:
            return content[1];

        case 130:
            return content[2];
        }
        return null;
    }

    public String getTextContent(int i)
    {
        if(textContent==null)
        {
            return null;
        }
        switch(i)
        {
        case 128:
            return textContent[0];

        case 129:
            return textContent[1];

        case 130:
            return textContent[2];
        }
        return null;
    }

    public void setContent(Object obj, int i)
    {
        Object obj1 = null;
        if(content==null)
        {
            content = new Object[3];
        }
        switch(i)
        {
        case 128:
            obj1 = content[0];
            content[0] = obj;
            break;

        case 129:
            obj1 = content[1];
            content[1] = obj;
            break;

        case 130:
            obj1 = content[2];
            content[2] = obj;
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

    public void setTextContent(String s, int i)
    {
        String s1 = null;
        if(textContent==null)
        {
            textContent = new String[3];
        }
        switch(i)
        {
        case 128:
            s1 = textContent[0];
            textContent[0] = s;
            break;

        case 129:
            s1 = textContent[1];
            textContent[1] = s;
            break;

        case 130:
            s1 = textContent[2];
            textContent[2] = s;
            break;

        default:
            throw new UnsupportedOperationException();
        }
        if(getLook()!=null)
        {
            HChangeData ahchangedata[] = new HChangeData[1];
            ahchangedata[0] = new HChangeData(0, s1);
            getLook().widgetChanged(this, ahchangedata);
        }
    }

    protected void setContent(DesignerButton designerbutton)
    {
        isDummy = designerbutton.getNormal()==null && designerbutton.getSelected()==null && designerbutton.getActioned()==null;
        setContent(designerbutton.getNormal(), 128);
        setContent(designerbutton.getSelected(), 129);
        setContent(designerbutton.getActioned(), 130);
    }

    public boolean isDummy()
    {
        return isDummy;
    }
}

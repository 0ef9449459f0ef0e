/*
 * A HAVi graphic button that keeps its own per-state content and text in three slots (normal,
 * focused, actioned), filled from a DesignerButton whose selected image serves as the focused one.
 * Each setter creates its array on first use and stores the value. When a look is attached, the
 * setter then notifies it with the replaced value.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerGraphic;

import org.havi.ui.HChangeData;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HState;

public class GraphicButton extends HGraphicButton
{
    private static final long serialVersionUID = 1L;
    /**
     * Slot 0 is normal, 1 focused and 2 actioned; it stays null until the first setContent call,
     * and until then every getter returns null.
     */
    private Object content[];
    private String textContent[];
    /**
     * True when the designer button had no image for any of the three states.
     */
    private boolean isDummy;

    public GraphicButton()
    {
    }

    public GraphicButton(DesignerButton designerButton)
    {
        setBounds(designerButton.getBounds());
        setBordersEnabled(false);
        // The argument's static type DesignerButton selects the protected overload, which also
        // computes isDummy.
        setContent(designerButton);
        setName(designerButton.getName());
    }

    public DesignerGraphic getNormal()
    {
        // Casts the stored content, so this throws ClassCastException if something other than a
        // DesignerGraphic was stored for the normal state.
        return (DesignerGraphic)getContent(HState.NORMAL_STATE);
    }

    public DesignerGraphic getFocused()
    {
        return (DesignerGraphic)getContent(HState.FOCUSED_STATE);
    }

    public DesignerGraphic getActioned()
    {
        return (DesignerGraphic)getContent(HState.ACTIONED_STATE);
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
        // Other states, such as disabled, read as null here, whereas setContent rejects them.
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
            // Any state other than the three slots throws before the look hears of a change.
            throw new UnsupportedOperationException();
        }
        if(getLook()!=null)
        {
            HChangeData changeData[] = new HChangeData[1];
            // Hands the replaced content to the attached look along with the change.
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
            // Same notification for text, with the replaced string as the old value.
            changeData[0] = new HChangeData(0, oldText);
            getLook().widgetChanged(this, changeData);
        }
    }

    protected void setContent(DesignerButton designerButton)
    {
        // Computed before the slots are filled; a button with all three images null is still sized
        // and named, but isDummy reports true.
        isDummy = designerButton.getNormal()==null && designerButton.getSelected()==null && designerButton.getActioned()==null;
        setContent(designerButton.getNormal(), HState.NORMAL_STATE);
        setContent(designerButton.getSelected(), HState.FOCUSED_STATE);
        setContent(designerButton.getActioned(), HState.ACTIONED_STATE);
    }

    public boolean isDummy()
    {
        return isDummy;
    }
}

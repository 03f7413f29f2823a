/*
 * Groups child models and makes the composite behave as one model. Setters for file name, date,
 * target, modified and changeable apply the value to the composite first and then push it down to
 * every child. isModified reports true if the composite or any child is modified. childNames lets
 * a display name override a child's own name, looked up by the child object.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collection of models
 */
public final class CompositeModel extends AbstractModel
{
    /**
     * Children are kept in insertion order, which fixes their index and their "#n" file name
     * suffix.
     */
    public Vector children = new Vector(); //AbstractModels
    public Hashtable childNames = new Hashtable(); //AbstractModel to String


    public final void addModel(AbstractModel model)
    {
        // Only direct self-insertion is rejected; the same model may be added more than once.
        if(model == this)
        {
            throw new RuntimeException("Adding CompositeModel to itself!");
        }
        children.add(model);
    }


    public final AbstractModel[] getModels()
    {
        return (AbstractModel[])children.toArray(new AbstractModel[0]);
    }


    public final AbstractModel getModel(int index)
    {
        // An out-of-range index yields null rather than an exception.
        if(index < 0 || index >= children.size()) {
            return null;
        } else {
            return (AbstractModel) children.get(index);
        }
    }


    public final String getModelName(int index) {
        // A name stored in childNames for this child takes precedence over the name the child
        // reports itself.
        if (childNames.containsKey(getModel(index))) {
            return (String) childNames.get(getModel(index));
        } else {
            return getModel(index).getName();
        }
    }


    // Returns the number of models in the composite
    public final int getModelCount() {
        return children.size();
    }


    public final void setFileName(String fileName)
    {
        super.setFileName(fileName);
        // Children are numbered from 1 in list order, so for "run.seq" the children become
        // "run.seq#1", "run.seq#2" and so on.
        int count = 1;
        for (Enumeration eChildren = children.elements(); eChildren.hasMoreElements();) {
            ((AbstractModel)eChildren.nextElement()).setFileName( (fileName + "#" + (count++)) );
        }
    }


    public final void setDate(Date date)
    {
        super.setDate(date);
        for(Enumeration e = children.elements(); e.hasMoreElements();) {
            ((AbstractModel)e.nextElement()).setDate(date);
        }
    }


    public final void setTarget(EditOperation target)
    {
        super.setTarget(target);
        for(Enumeration e = children.elements(); e.hasMoreElements();) {
            ((AbstractModel)e.nextElement()).setTarget(target);
        }
    }
    

    /**
     * Checks if this model or any of its child models is modified
     */
    public final boolean isModified()
    {
        // The composite's own flag is checked first, and the scan stops at the first modified
        // child.
        if(super.isModified()) { //call parent modified method
            return true;
        }
        for(Enumeration e = children.elements(); e.hasMoreElements();)
        {
            if (((AbstractModel)e.nextElement()).isModified()) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Applies setModified to all children
     */
    public final void setModified(boolean modified)
    {
        // Clearing the flag here also clears it on every child, so isModified then returns false
        // unless something changes again.
        super.setModified(modified);
        for(Enumeration e = children.elements(); e.hasMoreElements();) {
            ((AbstractModel)e.nextElement()).setModified(modified);
        }
    }

    
    public final void setChangeable(boolean changeable)
    {
        super.setChangeable(changeable);
        for(Enumeration e = children.elements(); e.hasMoreElements();) {
            ((AbstractModel)e.nextElement()).setChangeable(changeable);
        }
    }
}

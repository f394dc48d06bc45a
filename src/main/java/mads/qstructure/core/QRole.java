/*
 * Ties one relationship type to one object type as a link, keeping the TRole it mirrors in ownRef
 * and copying its name. Building a role registers it in the roles list of both ends, and delete()
 * takes it out of both. When that leaves a relationship with one role or none, the relationship is
 * deleted as well.
 */
package mads.qstructure.core;

import mads.tstructure.core.TRole;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class QRole extends QLink implements Nameable{

    private String name;
    private String comment;
    
    /**
     * ownRef is set first because the name is read from it. Each setter registers this role with
     * its end through regRole, which does not check for duplicates.
     */
    public QRole(TRole ownRef, QRelationshipType relation, QObjectType object) {
        TRole tRole=ownRef;
        super.ownRef=tRole;
        setRelation(relation);
        setObject(object);
        setName(tRole.getName());
    }
    
    protected void setRelation(QRelationshipType relation){
       super.type1=relation;
       super.type1.regRole(this);
    }

    public QRelationshipType getRelation(){
        return (QRelationshipType)super.type1;
    }

    protected void setObject(QObjectType object) {
        super.type2=object;
        super.type2.regRole(this);
    }
    
    public QObjectType getObject(){
        return (QObjectType)super.type2;
    }

    /**
     * remove the role
     */
    public void delete() {
        QObjectType object=getObject();
        QRelationshipType relation=getRelation();
        
        if(object!=null)        
            object.removeRole(this);
        
        if(relation != null)
        {
            relation.removeRole(this);
            if(relation.getRoles().size() <= 1)    // if at most one role is left, delete this relationship
            {
                try
                {
                    // A failed delete is ignored, so the role stays unregistered from both ends
                    // either way.
                    relation.delete(true);
                }
                catch(InvalidDeleteException ex){}
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String string) {
        name=string;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String string) {
        comment=string;
    }

    public void setID(String _id)
    {
        id = _id;
    }
    
    public String getID()
    {
        return id;
    }
    
    private String id;
}

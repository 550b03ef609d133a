/*
 * A StripsRule is a STRIPS operator: an action Goal with precondition, add and delete lists of
 * Goals that share variables. It hides Rule's pred and varCounter with its own fields, and the
 * implicit super call leaves Rule's head and body null. Variables are walked in the order action,
 * preconditions, add list, delete list, so getVariables and putVariables line up. The four-list
 * constructor merges same-named variables into shared Terms. rename and applySubs build new
 * StripsRules through it, and applyUnification hands StripsProgram the resolved precondition, add
 * and delete lists.
 */
package TorriRen.prolog;

import java.util.ArrayList;

public class StripsRule extends Rule {
    protected Goal action;     // The action of the rule
    protected ArrayList preconditions;  // The preconditions of the rule; an ArrayList of Goals
    protected ArrayList addList;
    protected ArrayList deleteList;
    /**
     * Hides Rule's pred; getPredicate is overridden to return this field, and Rule's own copy
     * stays null.
     */
    protected Predicate pred;
    /**
     * Private counter that hides Rule's public varCounter; reset and rename use this one.
     */
    private int varCounter;

    /**
     * Starts with empty lists, and the action goal is built with new Goal rather than makeGoal.
     */
    public StripsRule(Predicate p){
        action = new Goal(p);
        preconditions = new ArrayList();
        addList = new ArrayList();
        deleteList = new ArrayList();
        pred=p;
        varCounter = 0;
    }
   
    public StripsRule(Goal h, ArrayList pre, ArrayList add, ArrayList del){
        varCounter = 0;
        action=h;
        preconditions=pre;
        addList = add;
        deleteList = del;
        pred = h.getPredicate();
        // go through variables; if any two are equal, replace (for list vars)
        ArrayList terms = getVariables();
        for (int i=0; i<terms.size(); i++){
            Term t=(Term)(terms.get(i));
            for (int j=0; j<terms.size(); j++){
                Term t1=(Term)(terms.get(j));
                if (t1!=t && t1.getName().equals( t.getName() )){
                    terms.set(i, t1);
                    if (t.isList())
                        t1.setIsList(true);
                }
            }
        }
        putVariables(terms);
    }
    
    public void reset(){
        varCounter=0;
    }
    
    
    public Predicate getPredicate() {
        return pred;
    }

    public Goal getAction(){
        return action;
    }
    
    
    public ArrayList getPreconditions(){
        return preconditions;
    }
    
    public ArrayList getAddList(){
        return addList;
    }
    
    public ArrayList getDeleteList(){
        return deleteList;
    }
    
    
    /**
     * Duplicates are kept, and the order must match putVariables. getVariables is called again on
     * each goal at every loop step.
     */
    public ArrayList getVariables(){
        ArrayList vars = new ArrayList();
        for (int i=0; i<action.getVariables().size(); i++)
            vars.add(action.getVariables().get(i));
        for (int i=0; i<preconditions.size(); i++){
            Goal g = (Goal)(preconditions.get(i));
            for (int j=0; j<g.getVariables().size(); j++)
                vars.add( g.getVariables().get(j) );
        }
        for (int i=0; i<addList.size(); i++){
            Goal g = (Goal)(addList.get(i));
            for (int j=0; j<g.getVariables().size(); j++)
                vars.add( g.getVariables().get(j) );
        }
        for (int i=0; i<deleteList.size(); i++){
            Goal g = (Goal)(deleteList.get(i));
            for (int j=0; j<g.getVariables().size(); j++)
                vars.add( g.getVariables().get(j) );
        }
        return vars;
    }
    
    /**
     * Threads the slot index through the action and then each list, in the same order getVariables
     * collected them.
     */
    public void putVariables(ArrayList terms){
        int index=action.putVariables(terms, 0);
        for (int i=0; i<preconditions.size(); i++){
            index=((Goal)(preconditions.get(i))).putVariables(terms, index);
        }
        for (int i=0; i<addList.size(); i++){
            index=((Goal)(addList.get(i))).putVariables(terms, index);
        }
        for (int i=0; i<deleteList.size(); i++){
            index=((Goal)(deleteList.get(i))).putVariables(terms, index);
        }
    }
    
    /**
     * Always returns three lists in order: preconditions, add list and delete list, each goal
     * passed through fixTerms2. achieveGoal reads them by index 0, 1 and 2. The action itself is
     * not fixed.
     */
    public ArrayList applyUnification(){
        ArrayList v = new ArrayList(3);
        ArrayList precond = new ArrayList(preconditions.size());
        for (int i=0; i<preconditions.size(); i++){
            Goal g=(Goal)(preconditions.get(i));
            Goal g1 = g.fixTerms2();
            precond.add(g1);
        }
        v.add(precond);
        ArrayList add = new ArrayList(addList.size());
        for (int i=0; i<addList.size(); i++){
            Goal g=(Goal)(addList.get(i));
            Goal g1 = g.fixTerms2();
            add.add(g1);
        }
        v.add(add);
        ArrayList del = new ArrayList(deleteList.size());
        for (int i=0; i<deleteList.size(); i++){
            Goal g=(Goal)(deleteList.get(i));
            Goal g1 = g.fixTerms2();
            del.add(g1);
        }
        v.add(del);
        return v;
    }
    
    /**
     * Renames variables in place to avoid names in v and later same-named variables. Unlike
     * Rule, there is no underscore: with varCounter 0, a clashing X becomes X0, then X1.
     */
    public StripsRule rename(ArrayList v){
        ArrayList theseTerms = getVariables();
        for (int i=0; i<theseTerms.size(); i++){
            Term t = (Term)(theseTerms.get(i));
            t.clearUnified();
            if (t.getType()==Term.C_VARIABLE){
                String name = t.getRealName();
                Integer count = new Integer(varCounter);
                // Each candidate is rebuilt from the real name, so suffixes never stack.
                while (v.contains(name) || occursLater(i,name,t)){
                    name = t.getRealName() + count.toString();
                    count= new Integer(count.intValue()+1);
                }
                t.setName(name);
            }
        }
        // Copies the action and makes shallow clones of the lists, so the goals inside are shared
        // with this rule. The constructor merges variables again, and the new rule's counter
        // starts at 0, unlike Rule.rename, which copies it.
        StripsRule r= new StripsRule(new Goal(action), (ArrayList)preconditions.clone(), (ArrayList)addList.clone(),(ArrayList)deleteList.clone() );
        return r;
    }
    
    /**
     * Substitutes each goal of every list separately and rebuilds through the merging constructor.
     */
    public StripsRule applySubs(ArrayList subs){
        Goal newHead = action.applySubs(subs);
        ArrayList newPreconds = new ArrayList(preconditions.size());
        for (int i=0; i<preconditions.size(); i++){
            newPreconds.add( ((Goal)preconditions.get(i)).applySubs(subs) );
        }
        ArrayList newAdds = new ArrayList(addList.size());
        for (int i=0; i<addList.size(); i++){
            newAdds.add( ((Goal)addList.get(i)).applySubs(subs) );
        }
        ArrayList newDels = new ArrayList(deleteList.size());
        for (int i=0; i<deleteList.size(); i++){
            newDels.add( ((Goal)deleteList.get(i)).applySubs(subs) );
        }
        return new StripsRule(newHead,newPreconds,newAdds,newDels);
    }
    
    /**
     * Rebuilds the variable list on each call and looks past index for a different Term object
     * with the same real name.
     */
    private boolean occursLater(int index, String name, Term term){
        ArrayList theseTerms = getVariables();
        for (int i=index+1; i<theseTerms.size(); i++){
            Term t = (Term)(theseTerms.get(i));
            if (t.getRealName().equals(name) && t!=term)
                return true;
        }
        return false;
    }
    
    public void clearUnified(){
        action.clearUnified();
        for (int i=0; i<preconditions.size(); i++){
            Goal g=(Goal)(preconditions.get(i));
            g.clearUnified();
        }
        for (int i=0; i<addList.size(); i++){
            Goal g=(Goal)(addList.get(i));
            g.clearUnified();
        }
        for (int i=0; i<deleteList.size(); i++){
            Goal g=(Goal)(deleteList.get(i));
            g.clearUnified();
        }        
    }
  

    /**
     * Prints the action, then preconditions, delete list and add list, each as [a, b], and ends
     * with ".\n".
     */
    public String toString(){
        StringBuffer str = new StringBuffer(action.toString());
        str.append("\npreconditions: ").append(preconditions.toString());
        str.append("\ndelete list: ").append(deleteList.toString());
        str.append("\nadd list: ").append(addList.toString()).append(".\n");
        return str.toString();
    }
}

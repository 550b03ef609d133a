/*
 * A Rule is a clause: a head Goal and a body of Goals that share one Predicate. Building one from
 * a head and body collects every variable Term in head-then-body order and merges same-named Terms
 * into one object. It then writes that list back, so each name is one object across the rule.
 * rename makes names distinct from a given list and rebuilds a copy, and applySubs builds a new
 * rule from substituted goals. applyUnification passes each body goal through fixTerms2 and tags
 * it with this rule.
 */
package TorriRen.prolog;

import java.util.ArrayList;
import java.util.Iterator;

public class Rule {
    public Goal head;     // The head of the rule
    protected ArrayList<Goal> body;  // The body of the rule; an ArrayList of Goals
    protected Predicate pred;
    /**
     * Starting suffix for rename; reset sets it back to 0 and rename copies it to the rule it
     * returns.
     */
    public int varCounter;

    public Rule(){
        
    }
    
    /**
     * The head is a fresh goal made through makeGoal, and the body starts empty.
     */
    public Rule(Predicate p){
        head = makeGoal(p);
        body = new ArrayList<Goal>();
        pred = p;
        varCounter = 0;
    }
   
    public Rule(Goal h, ArrayList<Goal> b){
        head=h;
        body=b;
        pred = h.getPredicate();
        varCounter = 0;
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
        // Writes the merged list back in the same head-then-body order that getVariables used, so
        // each position maps to its own slot.
        putVariables(terms);
    }
    
    /**
     * rename and applySubs build through these hooks, so an override changes the type of rule and
     * goal they return.
     */
    protected Rule makeRule(Predicate p){
        return new Rule(p);
    }
    
    protected Rule makeRule(Goal h, ArrayList<Goal> b){
        return new Rule(h,b);
    }
    
    protected Goal makeGoal(Predicate p){
        return new Goal(p);
    }

    protected Goal makeGoal(Goal g){
        return new Goal(g);
    }
   
    
    public void reset(){
        varCounter=0;
    }
   
    public Predicate getPredicate() {
        return pred;
    }

    public Goal ruleHead(){
        return head;
    }

    public ArrayList ruleBody(){
        return body;
    }
    
    /**
     * Flattens the head's variables and then each body goal's, keeping duplicates; the positions
     * match what putVariables expects.
     */
    public ArrayList getVariables(){
        ArrayList vars = new ArrayList();
        ArrayList headvars = head.getVariables();
        for (int i=0; i<headvars.size(); i++)
            vars.add(headvars.get(i));
        for (int i=0; i<body.size(); i++){
            Goal g = body.get(i);
            ArrayList bodyvars = g.getVariables();
            for (int j=0; j<bodyvars.size(); j++)
                vars.add( bodyvars.get(j) );
        }
        return vars;
    }
    
    /**
     * Each goal's putVariables takes entries from the given index and returns the next index,
     * which is threaded through the head and then the body.
     */
    public void putVariables(ArrayList terms){
        int index=head.putVariables(terms, 0);
        for (int i=0; i<body.size(); i++){
            index=body.get(i).putVariables(terms, index);
        }
    }
    
    /**
     * Returns a new list holding each body goal after fixTerms2, each marked as derived from this
     * rule. The head is passed through fixTerms2 too, but its result is not kept.
     */
    public ArrayList applyUnification(){
        ArrayList newBody = new ArrayList(body.size());
        for (int i=0; i<body.size(); i++){
            Goal g=body.get(i);
            Goal g1 = g.fixTerms2();
            newBody.add(g1);
        }
        head.fixTerms2();
        for (int i=0; i<newBody.size(); i++)
            ((Goal)(newBody.get(i))).derivedFrom=this;
        return newBody;
    }
    
    /**
     * Renames variables in place until none clashes with a name in v or with a different
     * later variable of the same name. With varCounter 2, a clashing X becomes X_2, then X_3.
     * varCounter is copied, not advanced.
     */
    public Rule rename(ArrayList v){
        ArrayList theseTerms = getVariables();
        for (int i=0; i<theseTerms.size(); i++){
            Term t = (Term)(theseTerms.get(i));
            // Clears any unification left on each term before its name is checked.
            t.clearUnified();
            if (t.getType()==Term.C_VARIABLE){
                String name = t.getRealName();
                Integer count = new Integer(varCounter);
                // Each candidate is rebuilt from the real name, so suffixes replace one another
                // rather than stacking.
                while (v.contains(name) || occursLater(i,name,t)){
                    name = t.getRealName() + "_"+count.toString();
                    count= new Integer(count.intValue()+1);
                }
                t.setName(name);
            }
        }        
        // The renamed head and body are copied through makeGoal, and makeRule runs the merging
        // constructor again on the copies.
        Goal newHead = makeGoal(head);
        ArrayList newBody = new ArrayList(body.size());
        for (int i=0; i<body.size(); i++)
            newBody.add( makeGoal(body.get(i)) );
        Rule r= makeRule(newHead,newBody);
        r.varCounter=varCounter;
        return r;        
    }
    
    /**
     * Each goal's applySubs yields a new goal. The rule is rebuilt through makeRule, so variables
     * are merged again and varCounter starts at 0.
     */
    public Rule applySubs(ArrayList subs){
        Goal newHead = head.applySubs(subs);
        ArrayList newBody = new ArrayList(body.size());
        for (int i=0; i<body.size(); i++){
            newBody.add( body.get(i).applySubs(subs) );
        }
        return makeRule(newHead,newBody);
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
        head.clearUnified();
        Iterator<Goal> itr=body.iterator();
        while (itr.hasNext())
            itr.next().clearUnified();
    }
  
    
    // returns a String representation of the rule
    public String toString(){
        // Prints the head, then " < - " before the first body goal and " & " before each later
        // one, ending with "."; a rule with an empty body prints as the head plus ".".
        StringBuffer str = new StringBuffer(head.toString());
        Iterator<Goal> itr=body.iterator();
        if (itr.hasNext())
            str.append(" < - ").append(itr.next().toString());
        while (itr.hasNext())
            str.append(" & ").append(itr.next().toString());
        str.append(".");
        return str.toString();
    }
}

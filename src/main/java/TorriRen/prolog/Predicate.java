/*
 * A Predicate identifies a relation by name and arity and holds the Rules that define it. User
 * predicates come from the two-argument constructor. Built-in ones come from getPred, which names
 * them after their numeric type code and sets builtIn. Because of that flag, equals compares
 * built-ins by type alone and user predicates by name and arity.
 */
package TorriRen.prolog;

import java.util.ArrayList;

public class Predicate {
    /**
     * Type codes for built-in predicates; getPred stores one in type and uses its decimal text as
     * the name, so IS gives the name "556".
     */
    public static final int LESS_OR_EQUAL = 550;
    public static final int GREATER_OR_EQUAL = 551;
    public static final int LESS_THAN = 552;
    public static final int GREATER_THAN = 553;
    public static final int NOT_EQUAL = 554;
    public static final int DENOTE_DIFFERENT = 555;
    public static final int IS = 556;
    public static final int EQUALS = 557;
    
    private String name;
    private int type;
    private int arity;
    private ArrayList<Rule> rules;
    protected boolean builtIn;

    
    public Predicate(String newName, int newArity){
        builtIn = false;
        name=newName;
        arity=newArity;
        rules=new ArrayList<Rule>();
    }
    
    /**
     * Leaves every field at its default, so rules stays null and name is null.
     */
    public Predicate(){
        
    }
    
    /**
     * getPred builds through this factory, so an override changes the class built-ins are made of.
     */
    public Predicate makePredicate(String newName, int newArity){
        return new Predicate(newName,newArity);
    }
    
    /**
     * Arity is fixed at 2; getPred(IS) yields name "556", arity 2, builtIn true.
     */
    protected Predicate getPred(int type){
        Predicate p= makePredicate(String.valueOf(type),2);
        p.builtIn=true;
        p.type = type;
        return p;
    }
    
    protected Predicate getPred(int type, int arity) {
        Predicate p= makePredicate(String.valueOf(type),arity);
        p.builtIn=true;
        p.type = type;
        return p;
    }
    
    public String getName(){
        return name;
    }
    
    public int getArity(){
        return arity;
    }
    
    public boolean builtIn(){
        return builtIn;
    }
    
    public int getType(){
        return type;
    }
    
    public ArrayList<Rule> getRules(){
        return rules;
    }
    
    public int getNumRules(){
        return rules.size();
    }
    
    public void resetRules(){
        for(int i=0;i<rules.size();i++){
            rules.get(i).reset();
        }
    }
    
    /**
     * Rejects a rule whose predicate is a different instance, even an equal one. A rule already
     * present is not added again, yet the call still returns true.
     */
    public boolean addRule(Rule newRule){
        
        if (newRule.getPredicate()!=this){
            return false;
        }
        if (!rules.contains(newRule))
            rules.add(newRule);
        
        return true;
    }     
    
    /**
     * Overloads rather than overrides Object.equals. When this is built-in only type is compared,
     * and a user predicate has type 0.
     */
    public boolean equals(Predicate predicate){
        if (builtIn()){
            if (predicate.type == type)
                return true;
            else
                return false;
        }
        
        if (arity==predicate.arity && name.equals(predicate.name))
            return true;
        return false;
    }
    
    /**
     * A predicate named parent with arity 2 prints as "parent/2".
     */
    public String toString(){
        return name+"/"+arity;
    }
}

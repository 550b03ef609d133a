/*
 * Adds a STRIPS-style world to Program: parsed StripsRules with an action, preconditions, an add
 * list and a delete list are filed under Predicates, and world holds the current facts as Goals.
 * parse splits the text into rules that end with '.' and hands each one to parseStripsRule, which
 * reuses a stored predicate with the same name and arity. achieveGoal unifies a goal with a rule's
 * action and then applies that rule's delete and add lists to world. reset restores world from
 * initWorld, and holds, checkHolds and canHold test goals against world.
 */
package TorriRen.prolog;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StripsProgram extends Program {
    /**
     * Changed by achieveGoal; reset replaces it with a shallow clone of initWorld, so the list is
     * new but its Goal objects are shared.
     */
    public ArrayList world=new ArrayList();
    public ArrayList initWorld=new ArrayList();
    
    public void reset(){
        super.reset();
        world=(ArrayList)(initWorld.clone());
    }

    /**
     * Linear scan by name and arity that ignores builtIn; the first match wins and null means
     * none.
     */
    public Predicate predContains(String name, int arity){
        for (int i=0; i<predicates.size(); i++){
            Predicate p = (Predicate)(predicates.get(i));
            if (p.getName().equals(name) && p.getArity()==arity)
                return p;
        }
        return null;
    }
    
    
    /**
     * Each rule's result overwrites errorMessage, so the value returned is the last rule's
     * message. Earlier errors are only printed.
     */
    public String parse(String text) {
        String errorMessage="";
        StringTokenizer tokenizer;
        String inString;
        String nextString;

        tokenizer = new StringTokenizer(text, "\n");
        // Starts a fresh predicate list, discarding any from an earlier parse.
        predicates = new ArrayList();
        int lineCount = 0;

        try {
            while (tokenizer.hasMoreTokens()) {
                inString = tokenizer.nextToken().trim();
                // Blank lines and lines starting with '%' are skipped. Lines joined inside a rule
                // are not checked this way.
                if (inString.length() > 0 && inString.charAt(0) != '%') {
                    // Keeps joining lines with "\n" until the text ends with '.', so one rule
                    // spans its action, preconditions, add list and delete list.
                    while (! (inString.charAt(inString.length()-1)=='.') ) {
                        if (! tokenizer.hasMoreTokens())
                            return "Unexpected end of file";
                        nextString = tokenizer.nextToken();
                        inString += "\n" + nextString;
                    }
                    errorMessage=parseStripsRule(inString);
                    // Counts rules rather than text lines; the printed position is this rule
                    // count.
                    lineCount++;
                    if (errorMessage.length()>0)
                        System.out.println(errorMessage + " at " + lineCount);
                }
            }
            
            return errorMessage;

          } catch (Exception e) {
              if (errorMessage.length()>0)
                        return "Error at rule " + (lineCount+1) + " -- " + errorMessage;
              else
                  return "Error at rule " + (lineCount+1) + " -- " +e.toString() ;
          }
    }
    

    /**
     * Expects sections in order, one per line: the action, a line starting "preconditions" with a
     * bracketed list, a line starting "add list", and a "delete list" line whose list runs to the
     * rule's last ']'. For example, move(X,Y) on the first line, then "preconditions: [at(X)]",
     * "add list: [at(Y)]" and "delete list: [at(X)].".
     */
    public String parseStripsRule(String str) {
        if (! matchBrackets(str))
            return "Mismatched parentheses";
        int i=str.indexOf("\n");
        Goal action = parseGoal(str.substring(0,i).trim() );
        if (action==null)
            return "Error parsing action";
        Predicate p = action.getPredicate();
        Predicate old = predContains(p.getName(),p.getArity());
        // Points the action at the stored predicate so rules with the same name and arity gather
        // on one instance; built-ins are never stored.
        if (old!=null && !p.builtIn())
            action.pred=old;
        else if (!p.builtIn())
            predicates.add(p);
        i++;
        int j=str.indexOf("\n",i);
        String precond = str.substring(i,j).trim();
        if (!precond.startsWith("preconditions"))
            return "Missing preconditions";
        int start=precond.indexOf("[");
        if (! matchBrackets(precond) || start==-1)
            return "Mismatched parentheses";
        ArrayList preconditions = parseList(precond.substring(start).trim());
        i=j+1;
        j=str.indexOf("\n",i);
        String add=str.substring(i,j).trim();
        if (!add.startsWith("add list"))
            return "Missing add list";
        
        start=add.indexOf("[");
        if (! matchBrackets(add) || start==-1)
            return "Mismatched parentheses";
        ArrayList addList = parseList(add.substring(start).trim());
        i=j+1;
        // The delete list reaches to the last ']' in the whole rule text, so it may span several
        // lines.
        j=str.lastIndexOf("]")+1;
        String del = str.substring(i,j).trim();
        start=del.indexOf("[");
        if (!del.startsWith("delete list") || start==-1)
            return "Missing delete list";
        ArrayList deleteList = parseList(del.substring(start).trim());
        action.getPredicate().addRule(new StripsRule(action,preconditions,addList,deleteList));
        return "";
    }
    
    
    /**
     * Takes text from '[' to ']' and cuts it into goals, returning null if any goal fails to
     * parse. For "[at(a,b), X=c, on(c)]", '(' comes before '=', so the first goal ends at its
     * matching ')'. Next, '=' comes before the '(' of on, so " X=c" ends at the comma. No comma
     * follows, so the tail " on(c)" is taken up to the bracket.
     */
    protected ArrayList parseList(String str){
        if (str.substring(1,str.length()).trim().equals(""))
            return new ArrayList();
        
        int nextComma = str.indexOf(",");
        
        ArrayList v = new ArrayList();
        int last = 1;
        int nextBuilt;
        int nextCompound;
        int nextLeft;
        Goal g;
        while (nextComma != -1){
            nextCompound=str.indexOf("(",last);
            nextBuilt=str.indexOf("=",last);

            // if there's a "(" before any "=", get the
            // matching close paren
            if (nextBuilt==-1 || nextCompound<nextBuilt && nextCompound!=-1){
                nextLeft = findNextRight(nextCompound,str)+1;
            }
            // otherwise end the goal at the next comma
            else if (nextCompound==-1 || nextBuilt<nextCompound && nextBuilt!=-1)
                nextLeft=nextComma;
            else
                nextLeft=0;
            if (nextLeft>0){
                g = parseGoal(str.substring(last,nextLeft));
                if (g==null) return null;
                Predicate p = g.getPredicate();
                Predicate old = predContains(p.getName(),p.getArity());
                if (old!=null && !p.builtIn())
                    g.pred=old;
                else if (!p.builtIn())
                    predicates.add(p);
                v.add(g);
                // Steps past the character after the goal, which is expected to be the separating
                // comma.
                last=nextLeft+1;
            }
            else
                return null;
            nextComma=str.indexOf(",",last);
        }
        // The last goal runs up to, but not including, the closing bracket, unless the loop took it.
        if (last>=str.length()-1 || str.substring(last,str.length()-1).trim().equals(""))
            return v;
        g = parseGoal(str.substring(last,str.length()-1));
        if (g==null) return null;
        Predicate p = g.getPredicate();
        Predicate old = predContains(p.getName(),p.getArity());
        if (old!=null && !p.builtIn())
            g.pred=old;
        else if (!p.builtIn())
            predicates.add(p);
        v.add(g);
        return v;
    }
    
    
    /**
     * Concatenates each rule's text in predicate order; every stored rule is cast to StripsRule.
     */
    public String textRep(){
        String str = "";
        for (int i=0; i<predicates.size(); i++){
            Predicate p = (Predicate)(predicates.get(i));
            ArrayList rules = p.getRules();
            for (int j=0; j<rules.size(); j++){
                StripsRule r = (StripsRule)(rules.get(j));
                str += r.toString();
            }
        }
        return str;
    }


    
    /**
     * Needs an exact Goal.equals match with some world fact; no unification is tried.
     */
    public boolean holds(Goal g){
        for (int i=0; i<world.size(); i++){
            if (g.equals( (Goal)(world.get(i)) ))
                return true;
        }
        return false;
    }
    
    
    
    
    /**
     * Records r in usedRules even when unification fails. On success, applyUnification yields
     * [preconditions, add, delete]. Deletions run before additions, so a fact in both lists ends
     * up in world. The instantiated preconditions are returned, and failure returns null after
     * clearing g's bindings.
     */
    public ArrayList achieveGoal(Goal g, StripsRule r){
        g.usedRules.add(r);
        Goal unified=g.unify( r.getAction(), occursCheck );
        if (unified!=null){
            ArrayList changes = r.applyUnification();
            removeWorld((ArrayList)(changes.get(2)));
            addWorld((ArrayList)(changes.get(1)));
            ArrayList subs = new ArrayList(1);
            subs.add(r.action);
            g.substitutions=subs;
            return ((ArrayList)changes.get(0));
        }
        else{
            g.clearUnified();
        }
        return null;
    }
    
    
    
    public void checkHolds(ArrayList v){
        // Walks backwards so removing an entry does not shift the ones not yet visited.
        for (int i=v.size()-1; i>=0; i--){
            Goal g = (Goal)(v.get(i));
            if (holds(g))
                v.remove(g);
        }
    }
    
    
    
    /**
     * Unlike holds, succeeds if the goal unifies with any world fact and leaves those bindings in
     * place. After each failed try, both sides are cleared before the next fact.
     */
    public boolean canHold(Goal goal){
        for (int i=0; i<world.size(); i++){
            Goal g=(Goal)(world.get(i));
            Goal newGoal=goal.unify(g,occursCheck);
            if (newGoal!=null)
                return true;
            g.clearUnified();
            goal.clearUnified();
        }
        return false;
    }
    
    
    
    
    /**
     * For each goal, removes the first equal world fact; goals with no match are ignored.
     */
    private void removeWorld(ArrayList v){
        for (int i=0; i<v.size(); i++){
            Goal g = (Goal)(v.get(i));
            Goal remove = findInWorld(g);
            if (remove!=null)
                world.remove( remove );
        }
    }
    
    private void addWorld(ArrayList v){
        for (int i=0; i<v.size(); i++)
            world.add( v.get(i) );
    }
    
    
    private Goal findInWorld(Goal g){
        for (int i=0; i<world.size(); i++)
            if (g.equals( (Goal)(world.get(i)) ))
                return (Goal)(world.get(i));
        return null;
    }
    
    
    
}

package TorriRen.prolog;

import java.util.ArrayList;

/**
 * A predicate applied to a list of terms. A built-in goal holds the two sides of its comparison.
 */
public class Goal {
    // Built-in operators, indexed by predicate type from Predicate.LESS_OR_EQUAL to EQUALS.
    static final String[] OPERATORS={"=<", ">=", "<", ">", "=\\=", "\\=", " is ", "="};

    public Predicate pred;
    public Term[] terms;
    public Rule derivedFrom;     // The rule whose body this goal came from, if any
    public ArrayList usedRules=new ArrayList();
    public ArrayList substitutions=new ArrayList();

    public Goal(Predicate p){
        this(p, new Term[0]);
    }

    public Goal(Predicate p, Term[] newTerms){
        pred=p;
        terms=newTerms;
    }

    /**
     * A copy with the same predicate, each term copied.
     */
    public Goal(Goal g){
        pred=g.pred;
        terms=new Term[g.terms.length];
        for (int i=0; i<terms.length; i++)
            terms[i]=new Term(g.terms[i]);
    }

    public Predicate getPredicate(){
        return pred;
    }

    /**
     * The leaves of all terms in order, as Term.getVariables.
     */
    public ArrayList getVariables(){
        ArrayList vars=new ArrayList();
        for (int i=0; i<terms.length; i++)
            vars.addAll(terms[i].getVariables());
        return vars;
    }

    /**
     * As Term.putVariables: leaves are replaced from values starting at index; returns the next
     * index.
     */
    public int putVariables(ArrayList values, int index){
        for (int i=0; i<terms.length; i++){
            if (terms[i].getType()!=Term.C_COMPOUND){
                terms[i]=(Term)values.get(index);
                index++;
            }
            else
                index=terms[i].putVariables(values,index);
        }
        return index;
    }

    public Goal fixTerms2(){
        Term[] newTerms=new Term[terms.length];
        for (int i=0; i<terms.length; i++)
            newTerms[i]=terms[i].fixTerms2();
        return new Goal(pred,newTerms);
    }

    public Goal applySubs(ArrayList subs){
        Term[] newTerms=new Term[terms.length];
        for (int i=0; i<terms.length; i++)
            newTerms[i]=terms[i].applySubs(subs,true);
        return new Goal(pred,newTerms);
    }

    public void clearUnified(){
        for (int i=0; i<terms.length; i++)
            terms[i].clearUnified();
    }

    /**
     * Returns the unified goal, or null when the predicates differ or an argument pair fails. As
     * in Term.unify, bindings made before a failure stay in place.
     */
    public Goal unify(Goal g, boolean occursCheck){
        if (!pred.equals(g.pred))
            return null;
        Term[] unified=new Term[terms.length];
        for (int i=0; i<terms.length; i++){
            unified[i]=terms[i].lastUnified().unify(g.terms[i].lastUnified(),occursCheck);
            if (unified[i]==null)
                return null;
        }
        return new Goal(pred,unified);
    }

    public boolean equals(Goal g){
        if (!pred.equals(g.pred) || terms.length!=g.terms.length)
            return false;
        for (int i=0; i<terms.length; i++){
            if (!terms[i].equals(g.terms[i]))
                return false;
        }
        return true;
    }

    public String toString(){
        return text(false);
    }

    /**
     * As toString, but the terms print with Term.printString.
     */
    public String printString(){
        return text(true);
    }

    private String text(boolean print){
        String[] parts=new String[terms.length];
        for (int i=0; i<terms.length; i++)
            parts[i]=print ? terms[i].printString() : terms[i].toString();
        if (pred.builtIn())
            return parts[0] + " " + OPERATORS[pred.getType()-Predicate.LESS_OR_EQUAL].trim() + " " + parts[1];
        if (terms.length==0)
            return pred.getName();
        return pred.getName() + "(" + String.join(", ", parts) + ")";
    }
}

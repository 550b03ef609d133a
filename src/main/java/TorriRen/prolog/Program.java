package TorriRen.prolog;

import java.util.ArrayList;

/**
 * A program: its predicates, each holding its rules, and the text parsing that terms and goals
 * share.
 */
public class Program {
    public ArrayList predicates=new ArrayList();
    public boolean occursCheck;

    /**
     * Resets the rules of every predicate.
     */
    public void reset(){
        for (int i=0; i<predicates.size(); i++)
            ((Predicate)(predicates.get(i))).resetRules();
    }

    /**
     * Returns null for empty text or unbalanced brackets. A bare atom is a goal of arity 0.
     */
    public Goal parseGoal(String str){
        str=str.trim();
        if (str.length()==0 || !matchBrackets(str))
            return null;
        if (str.indexOf("=")!=-1 || str.indexOf("<")!=-1 || str.indexOf(">")!=-1
                || str.indexOf(" is ")!=-1)
            return parseBuiltInGoal(str);
        if (str.indexOf("(")==-1)
            return new Goal(new Predicate(str,0));
        return new Term(str).termToGoal();
    }

    /**
     * The two sides of the first operator found are parsed as arithmetic expressions. The longer
     * operators are looked for first, so "=<" is not taken for "<".
     */
    public Goal parseBuiltInGoal(String str){
        int[] order={4, 5, 0, 1, 2, 3, 6, 7};
        for (int k=0; k<order.length; k++){
            String op=Goal.OPERATORS[order[k]];
            int i=str.indexOf(op);
            if (i!=-1){
                Term[] terms={parseExpression(str.substring(0,i)),
                        parseExpression(str.substring(i+op.length()))};
                return new Goal(new Predicate().getPred(Predicate.LESS_OR_EQUAL+order[k]), terms);
            }
        }
        return null;
    }

    /**
     * Splits at the last + or - outside brackets, else at the last *, / or mod, so that each
     * operator groups left to right; a bracketed expression is parsed inside its brackets.
     */
    protected Term parseExpression(String str){
        str=str.trim();
        int depth=0, sum=-1, product=-1;
        for (int i=0; i<str.length(); i++){
            char c=str.charAt(i);
            if (c=='(' || c=='[')
                depth++;
            else if (c==')' || c==']')
                depth--;
            else if (depth==0 && i>0 && (c=='+' || c=='-'))
                sum=i;
            else if (depth==0 && (c=='*' || c=='/' || str.startsWith(" mod ",i)))
                product=i;
        }
        int split=(sum!=-1) ? sum : product;
        if (split!=-1){
            // The codes from 770 follow the order * + (list) mod - /.
            int type=770+"*+. -/".indexOf(str.charAt(split));
            int length=(type==773) ? 5 : 1;
            Term[] terms={parseExpression(str.substring(0,split)),
                    parseExpression(str.substring(split+length))};
            return new Term(new Functor(type), terms);
        }
        if (str.startsWith("(") && findNextRight(0,str)==str.length()-1)
            return parseExpression(str.substring(1,str.length()-1));
        return new Term(str);
    }

    /**
     * Returns the index of the ")" that closes the "(" at index, or -1 when there is none.
     */
    public int findNextRight(int index, String str){
        return findClosing(index,str,'(',')');
    }

    public int findNextRightSquare(int index, String str){
        return findClosing(index,str,'[',']');
    }

    private int findClosing(int index, String str, char open, char close){
        int depth=0;
        for (int i=index; i>=0 && i<str.length(); i++){
            if (str.charAt(i)==open)
                depth++;
            else if (str.charAt(i)==close && --depth==0)
                return i;
        }
        return -1;
    }

    /**
     * True when round and square brackets are balanced and properly nested.
     */
    public boolean matchBrackets(String str){
        StringBuffer open=new StringBuffer();
        for (int i=0; i<str.length(); i++){
            char c=str.charAt(i);
            if (c=='(' || c=='[')
                open.append(c);
            else if (c==')' || c==']'){
                if (open.length()==0 || open.charAt(open.length()-1)!=(c==')' ? '(' : '['))
                    return false;
                open.setLength(open.length()-1);
            }
        }
        return open.length()==0;
    }

    public void append(ArrayList first, ArrayList second){
        first.addAll(second);
    }
}

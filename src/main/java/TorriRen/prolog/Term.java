package TorriRen.prolog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Term {
    /**
     * The type of the term. This can either be a constant, a variable,
     * or a compound term (i.e. a functor followed by n terms).
     */
    private int type;
    /**
     * A term left unfinished by the parsing constructor keeps the default type 0, which is
     * C_VARIABLE.
     */
    public static final int C_VARIABLE=0;
    public static final int C_CONSTANT=1;
    public static final int C_COMPOUND=2;


    /**
     * The list of arguments.
     */
    private Term[] terms;

    /**
     * The functor if this represents a compound.
     */
    private Functor func;
    /**
     * The name of the term. For a constant or a variable this is the
     * text it was parsed from; for a compound term it is empty.
     */
    private String name;
    private String realName;

    /**
     * A flag used internally by Prolog to determine if the
     * term is an ordered list.
     */
    private boolean isList=false;
    /**
     * The term this one has been bound to by unification, if any.
     */
    private Term unifiedWith;

    /**
     * This creates a new Term from a string. Builtin terms
     * are converted as well, since, in a Prolog program,
     * those are just allowed to be terms.
     */
    public Term(String text) {
        name="";
        realName="";
        int bracket=text.indexOf("(");
        int square=text.indexOf("[");

        Program p=new Program();
        if(bracket==-1 && square==-1) {
            // Text with no brackets but with "=", "<" or ">" is handed to the builtin goal parser,
            // and the goal's predicate type becomes the functor.
            if(text.indexOf("=")==-1 && text.indexOf("<")==-1 && text.indexOf(">")==-1) {
                name=text;
                realName=text;
                String firstLetter=text.substring(0,1);
                // Text starting with an upper-case letter or "_" is a variable, and anything else,
                // digits included, is a constant. The text must not be empty, since substring(0,1)
                // throws on an empty string.
                if(!firstLetter.toLowerCase().equals(firstLetter)
                        || text.startsWith("_"))
                    type=C_VARIABLE;
                else
                    type=C_CONSTANT;
            } else {
                Goal g=p.parseBuiltInGoal(text);
                type=C_COMPOUND;
                func=new Functor(g.pred.getType());
                terms=g.terms;
            }
        } else if(square>-1 && (square<bracket || bracket==-1)) {
            // the square bracket comes before any round bracket: a list
            square=text.indexOf("[", square+1);
            int middle=text.indexOf("|");
            int nextComma=text.indexOf(",");
            int next=-1;
            if(bracket!=-1 && (bracket<square || square==-1)
                    && (bracket<nextComma || nextComma==-1)) {
                next=p.findNextRight(bracket,text)+1;
            } else if(square!=-1 && (square<bracket || bracket==-1)
                    && (square<nextComma || nextComma==-1)) {
                next=p.findNextRightSquare(square,text)+1;
            } else if(nextComma!=-1) {
                next=nextComma;
            } else {
                next=text.length();
            }
            // A value of 0 means the bracket search returned -1. Parsing stops with an empty name
            // and type left at its default, C_VARIABLE.
            if(next<=0) {
                name="";
                realName="";
                return;
            } if(middle==-1 && text.indexOf(",",next)==-1 && nextComma<next) {
                if(text.substring(1,text.length()-1).trim().equals("")) {
                    name="[]";
                    realName="[]";
                    type=C_CONSTANT;
                    isList=true;
                } else {
                    Term t=makeTerm(
                            text.substring(1, text.lastIndexOf("]")).
                                    trim());
                    type=C_COMPOUND;
                    func=new Functor(772); // list
                    terms=makeTerms(2);
                    terms[0]=t;
                    terms[1]=makeTerm("[]");
                    isList=true;
                }
            }
            else if(middle!=-1 && nextComma<next && text.indexOf(",",next)==-1) {
                type=C_COMPOUND;
                func=new Functor(772); // list
                isList=true;
                terms=makeTerms(2);
                terms[0]=makeTerm(text.substring(1, middle).trim());
                Term carCdr=makeTerm(text.substring(middle+1, text.lastIndexOf("]")).
                        trim());
                // A tail that is not a variable is wrapped as a one-element list, so "[a|b]"
                // becomes cons(a, cons(b, [])). A variable tail stays as it is.
                if(carCdr.type!=Term.C_VARIABLE) {
                    Term cdrCdr=makeTerm("[]");
                    Term[] tempTerms=makeTerms(2);
                    tempTerms[0]=carCdr;
                    tempTerms[1]=cdrCdr;
                    terms[1]=makeTerm(func, tempTerms);
                } else {
                    terms[1]=carCdr;
                }
                // The flag on the tail is what lets toString and printString print " | " before a
                // tail variable.
                terms[1].isList=true;
            } else {
                // Several elements: the head is cut off and the rest is parsed again as a list.
                // For "[a, b, c]", next is 2, the head is "a" and the rest is "[b, c]".
                int j=next;
                type=C_COMPOUND;
                func=new Functor(772); // list
                isList=true;
                terms=makeTerms(2);
                terms[0]=makeTerm(text.substring(1, j).trim());
                String tempString=text.substring(j+1).trim();
                terms[1]=makeTerm("[" + tempString);
            }

        } else {
            // Compound term. j always points at the separator after the current argument. If that
            // argument contains "(" or "[" before the first comma, j moves past the matching close
            // bracket so commas inside it are skipped.
            int i=text.indexOf("(");
            String fname=text.substring(0,i).trim();
            int openParen=text.indexOf("(",i+1);
            int openSquare=text.indexOf("[", i+1);
            int j=text.indexOf(",");
            int end=text.length()-1;
            if(openParen>-1 && openParen<j
                    && (openSquare==-1 || openParen<openSquare)) {
                int next = p.findNextRight(openParen,text);
                if(next==-1) {
                    name="";
                    realName="";
                    return;
                } else {
                    j=next+1;
                }
            } else if(openSquare>-1 && openSquare<j) {
                int next = p.findNextRightSquare(openSquare,text);
                if(next==-1) {
                    name="";
                    realName="";
                    return;
                } else {
                    j=next+1;
                }
            }
            ArrayList<Term> newTerms=new ArrayList<Term>();
            i++;
            // A loop ending at -1 means no comma is left. For "f(a, b)" the loop takes "a", and
            // the check after the loop adds "b" from index 4 up to end, which excludes the final
            // ")".
            while(j>0) {
                String nextTerm=text.substring(i,j).trim();
                // If p.matchBrackets rejects an argument, parsing stops and the name is left
                // empty.
                if(!p.matchBrackets(nextTerm)) {
                    name="";
                    realName="";
                    return;
                }
                i=j+1;
                newTerms.add(makeTerm(nextTerm));
                openParen=text.indexOf("(",j);
                openSquare=text.indexOf("[", j);
                int nextComma=text.indexOf(",", i);
                if(openParen != -1
                        && openParen<nextComma && (openSquare==-1 || openParen<openSquare)) {
                    j=p.findNextRight(openParen,text)+1;
                } else if(openSquare>-1 && openSquare<nextComma) {
                    j=p.findNextRightSquare(openSquare,text)+1;
                } else {
                    j=text.indexOf(",",i);
                }
            }
            // This is skipped when the last argument ended in a nested bracket, because i has then
            // already passed end.
            if(i<end) {
                newTerms.add(makeTerm(text.substring(i,end).trim()));
            }
            terms=makeTerms(newTerms.size());
            for(int ind=0; ind<newTerms.size(); ind++) {
                terms[ind]=newTerms.get(ind);
            }
            func=new Functor(fname, terms.length);
            type=C_COMPOUND;
        }
    }

    /**
     * This creates a new Compound Term using a list of
     * terms and a functor.
     */
    public Term(Functor f, Term[] newTerms) {
        name="";
        realName="";
        func=f;
        terms=newTerms;
        type=C_COMPOUND;
        if(f.getType() == 772) { isList=true; }
    }

    /**
     * This is the copy constructor, and creates a deep copy
     * of the term.
     */
    public Term(Term t) {
        type=t.type;
        if(type==C_COMPOUND) {
            name="";
            realName="";
            // Compound copies share the functor but copy every argument. unifiedWith is not
            // carried over, so the copy starts unbound.
            func=t.func;
            terms=makeTerms(t.terms.length);
            for(int i=0; i<t.terms.length; i++) {
                terms[i]=makeTerm(t.terms[i]);
            }
        } else {
            name=t.name;
            realName=t.realName;
        }
        isList=t.isList;
    }

    /* The following functions exist just so that in a subclass of Term,
     * you can add a new type of Term and Predicate without modifying
     * any of the core functions. You can have it create your new type
     * of Predicate or Term. */

    protected Predicate makePredicate(String name, int arity) {
        return new Predicate(name, arity);
    }

    protected Predicate makePredicate() {
        return new Predicate();
    }

    protected Term makeTerm(String text) {
        return new Term(text);
    }

    protected Term makeTerm(Term t) {
        return new Term(t);
    }

    protected Term makeTerm(Functor f, Term[] terms) {
        return new Term(f, terms);
    }

    protected Term[] makeTerms(int size) {
        return new Term[size];
    }

    /**
     * This takes a Term and turns it into a Goal. This is done
     * to perform resolution with the Terms. If the term is not
     * compound, this just returns null.
     */
    public Goal termToGoal() {
        if(type != C_COMPOUND) { return null; }
        // Builtin goals get copied arguments. User predicates share the argument objects, so
        // bindings made through the goal are seen by this term.
        if(func.isBuiltIn()) {
            Predicate p=makePredicate().getPred(func.getType());
            return new Goal(p, copyTerms());
        } else {
            Predicate p=new Predicate(func.getName(),func.getArity());
            return new Goal(p, cloneTerms());
        }
    }

    /**
     * This returns the formatted text, not the name field.
     */
    public String getName() {
        return toString();
    }

    public String getRealName() {
        return realName;
    }

    /**
     * This sets the name of this term. It does not propegate this
     * change throughout it's sub-terms.
     */
    public void setName(String newName) {
        // realName is not changed.
        name=newName;
    }

    /**
     * This returns a list of all the variables that this Term contains.
     * It goes down the tree from this Term and calls itself
     * recursively on each child, and appends the result.
     */
    public ArrayList<Term> getVariables() {
        // Every non-compound leaf is returned, constants included, and repeated variables appear
        // once per occurrence.
        if(type==C_COMPOUND) {
            ArrayList<Term> vars=new ArrayList<Term>(terms.length);
            Program p=new Program();
            for(int i=0; i<terms.length; i++) {
                p.append(vars,terms[i].getVariables());
            }
            return vars;
        } else {
            ArrayList<Term> vars=new ArrayList<Term>(1);
            vars.add(this);
            return vars;
        }
    }

    /**
     * This returns a deep copy of the current list of terms.
     */
    private Term[] copyTerms() {
        Term[] newTerms=makeTerms(terms.length);
        for(int i=0; i<terms.length; i++) {
            newTerms[i]=makeTerm(terms[i]);
        }
        return newTerms;
    }

    private Term[] cloneTerms() {
        Term[] newTerms=makeTerms(terms.length);
        for(int i=0; i<terms.length; i++) {
            newTerms[i]=terms[i];
        }
        return newTerms;
    }

    /**
     * This sets the variables in a compound term. If the i-th
     * sub-term is not compound, it is replaced by values.get(index)
     * and index is incremented. Otherwise, the sub-term is searched
     * recursively. This method returns index, and starts with
     * Variable n wherever Variable n-1 left off.
     */
    public int putVariables(ArrayList values, int index) {
        // values must hold at least one entry per non-compound leaf. The return value is the index
        // of the next unused entry. applySubs relies on this walk visiting leaves in the same
        // order as getVariables.
        if(type!=C_COMPOUND) { return index; }
        for(int i=0; i<terms.length; i++) {
            if(terms[i].type!=C_COMPOUND) {
                terms[i]=(Term)values.get(index);
                index++;
            } else {
                index=terms[i].putVariables(values,index);
            }
        }
        return index;
    }

    public void clearUnified() {
        // Only this term and its arguments are cleared. The terms it was bound to keep their own
        // links.
        unifiedWith=null;
        if(type!=C_COMPOUND)
            return;
        else {
            for(int i=0; i<terms.length; i++)
                terms[i].clearUnified();
        }
    }

    /**
     * This gets the list of terms from the term, or null if
     * it doesn't have one.
     */
    public Term[] getTerms() {
        // The internal array is returned, so changes made by callers alter this term.
        if(terms!=null) { return terms; }
        return null;
    }

    /**
     * This returns the last element that this was unified to. For
     * instance, if the term was unified with "X" first, this will
     * return the value of X after. This is important when
     * searching through terms for put the values of the variables.
     */
    public Term lastUnified() {
        if(unifiedWith==null) { return this; }
        Term t=unifiedWith.lastUnified();
        // The chain of unifiedWith links is followed to its end. A compound result is rebuilt with
        // resolved children only if it does not contain this term, since without an occurs check a
        // variable can be bound to a term holding itself.
        if(t.type==C_COMPOUND && !t.containsVariable(this)) {
            return t.fixTerms();
        } else {
            return t;
        }
    }

    /**
     * If this is not compound, this returns a copy of lastUnified.
     * Otherwise it builds a new compound term from the lastUnified
     * values of its children.
     */
    public Term fixTerms() {
        // The result is always a new object, and the original term is not changed.
        if(type!=C_COMPOUND) { return makeTerm(lastUnified()); }
        else {
            Term[] newTerms=makeTerms(terms.length);
            for(int i=0; i<terms.length; i++) {
                newTerms[i]=terms[i].lastUnified();
            }
            Term t=makeTerm(func,newTerms);
            t.isList=isList;
            return t;
        }
    }

    /**
     * Unlike fixTerms, existing leaf objects are returned rather than copies. Children that
     * contain this term are kept as they are to avoid endless recursion.
     */
    public Term fixTerms2() {
        if(type!=C_COMPOUND) {
            if(unifiedWith==null) { return this; }
            else if(unifiedWith.containsVariable(this)) { return unifiedWith; }
            else { return unifiedWith.fixTerms2(); }
        }
        Term[] newTerms=makeTerms(terms.length);
        for(int i=0; i<terms.length; i++) {
            if(terms[i].containsVariable(this)) {
                newTerms[i]=terms[i];
            } else {
                newTerms[i]=terms[i].fixTerms2();
            }
        }
        Term t=makeTerm(func,newTerms);
        t.isList=isList;
        return t;
    }

    /**
     * This simply searches through the compound term tree for the
     * given variable and returns true if it exists.
     */
    protected boolean containsVariable(Term t) {
        if(type!=C_COMPOUND) { return false; }
        for(int i=0; i<terms.length; i++) {
            if(terms[i]==t
                    || terms[i].containsVariable(t)) {
                return true;
            }
        }
        return false;
    }


    /**
     * This unifies this term with the argument, and returns the
     * unified Term (returns null if failure).
     * What this means is that it makes "X" and "f(X)" literally the
     * same value (the function was unified with the variable, so
     * "X" actually becomes "f(X)").
     */
    public Term unify(Term t, boolean occursCheck) {
        // The anonymous variable "_" matches anything and records no binding on either side.
        if(t.name.equals("_")) { return this; }
        else if(name.equals("_")) { return t; }
        else if(t.type==C_VARIABLE
                && (!occursCheck || !containsVariable(t))) {
            // A plain constant that is not a list cannot bind to a variable flagged as a list
            // tail, so "[a|T]" never takes T = b. The same test runs in the mirrored branch.
            if(type==C_CONSTANT && !isList && t.isList) { return null; }
            t.unifiedWith=this;
            // If this term was already bound to t, that binding is dropped so that X and Y never
            // point at each other and lastUnified cannot loop.
            if(unifiedWith==t) { unifiedWith=null; }
            return this;
        }
        else if(type==C_VARIABLE
                && (!occursCheck || !t.containsVariable(this))) {
            if(t.type==C_CONSTANT && !t.isList && isList) {
                return null;
            }
            unifiedWith=t;
            if(t.unifiedWith==this) { t.unifiedWith=null; }
            return t;
        }
        else if(type==C_CONSTANT && t.type==C_CONSTANT) {
            if(t.name.equals(name)) { return this; }
            // Constants with different text still unify when both parse to the same number, so "2"
            // and "2.0" match.
            try {
                double myVal=Double.parseDouble(name);
                double otherVal=Double.parseDouble(t.name);
                if(myVal==otherVal) { return this; }
                else { return null; }
            } catch (NumberFormatException e) { return null; }
        } else if(type==C_COMPOUND
                && t.type==C_COMPOUND
                && t.func.getName().equals(func.getName())
                && t.func.getArity()==func.getArity()
                && t.isList==isList) {
            Term[] unified=makeTerms(terms.length);
            for(int i=0; i<terms.length; i++) {
                // Both arguments are resolved through lastUnified before unifying. If a later
                // argument fails, null is returned and bindings already set on earlier arguments
                // stay in place.
                Term newTerm=terms[i].lastUnified().
                        unify(t.getTerms()[i].lastUnified(),occursCheck);
                if(newTerm==null) { return null; }
                unified[i]=newTerm;
                unified[i].isList=terms[i].isList;
            }
            unifiedWith=makeTerm(func, unified);
            unifiedWith.isList=isList;
            return unifiedWith;
        } else {
            return null;
        }
    }

    /**
     * Runs the same tests as unify but never sets unifiedWith, so it can be used as a check with
     * no side effects.
     */
    public boolean canunify(Term t, boolean occursCheck) {
        if(t.name.equals("_")) { return true; }
        else if(name.equals("_")) { return true; }
        else if(t.type==C_VARIABLE
                && (!occursCheck || !containsVariable(t))) {
            if(type==C_CONSTANT && !isList && t.isList) { return false; }
            return true;
        }
        else if(type==C_VARIABLE
                && (!occursCheck || !t.containsVariable(this))) {
            if(t.type==C_CONSTANT && !t.isList && isList) {
                return false;
            }
            return true;
        }
        else if(type==C_CONSTANT && t.type==C_CONSTANT
                && t.name.equals(name)) { return true; }
        else if(type==C_CONSTANT && t.type==C_CONSTANT) {
            try {
                // Double.equals compares bit patterns, so here 0.0 and -0.0 differ and NaN equals
                // NaN, unlike the == test in unify.
                Double myVal=new Double(t.name);
                Double otherVal=new Double(name);
                if(myVal.equals(otherVal)) { return true; }
                else { return false; }
            } catch (NumberFormatException e) { return false; }
        } else if(type==C_COMPOUND
                && t.type==C_COMPOUND
                && t.func.getName().equals(func.getName())
                && t.func.getArity()==func.getArity()
                && t.isList==isList) {
            for(int i=0; i<terms.length; i++) {
                if(!terms[i].lastUnified().
                        canunify(t.getTerms()[i].lastUnified(),occursCheck)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * This assumes that the term is arithmetic (with builtins),
     * and returns the answer. If one of the terms is a
     * variable, or if it is an atom, this will return null (you
     * may want to raise a NotInstantiatedException or
     * ArithmeticException). It also doesn't deal with complex
     * numbers of divide by 0.
     */
    public Double solveArithmetic() {
        try {
            // A constant is parsed only if it has no lower-case letters, so "3.5" is evaluated
            // while "foo" and "1e5" give null.
            if(type==C_CONSTANT && name.toUpperCase().equals(name)) { return Double.valueOf(name); }
            else if(type==C_COMPOUND && func!=null && func.isBuiltIn()) {
                if(terms.length==1) {
                    Double term=terms[0].lastUnified().solveArithmetic();
                    if(term==null) { return null; }
                    switch(func.getType()) {
                        case 779: // abs
                            return new Double(Math.abs(term));
                        case 776: // acos
                            return new Double(Math.acos(term));
                        case 780: // cos
                            return new Double(Math.cos(term));
                        case 781: // sin
                            return new Double(Math.sin(term));
                        case 777: // sqrt
                            // The absolute value is taken first, so sqrt(-4) gives 2 rather than
                            // NaN.
                            return new Double(Math.sqrt(Math.abs(term)));
                        case 778: // square
                            return new Double(Math.pow(term,2));
                    }
                } else {
                    Double left=terms[0].lastUnified().solveArithmetic();
                    Double right=terms[1].lastUnified().solveArithmetic();
                    if(left == null || right == null) { return null; }
                    switch(func.getType()) {
                        case 775: // division
                            // Division by zero follows double arithmetic and yields Infinity or
                            // NaN instead of throwing.
                            return new Double(left/right);
                        case 774: // subtraction
                            return new Double(left-right);
                        case 770: // multiplication
                            return new Double(left*right);
                        case 771: // addition
                            return new Double(left+right);
                        case 773: // modulo
                            // The result keeps the sign of the left operand: -7 mod 3 gives -1.
                            return new Double(left%right);
                    }
                }
            }
            // A builtin type that matches no case above also ends here with null.
            return null;
        } catch(NumberFormatException e) {
            return null;
        }
    }


    /**
     * This applies all the given substitutions to the given term and
     * returns the result. It is a lot like unify, except that it uses a list
     * of substitutions.
     */
    public Term applySubs(Term newTerm, ArrayList subs) {
        // Substitutions are matched by name, not by identity. A non-compound newTerm is returned
        // unchanged.
        if(newTerm.type==C_COMPOUND) {
            ArrayList<Term> newTerms=new ArrayList<Term>(newTerm.getVariables().
                    size());
            ArrayList vars=newTerm.getVariables();
            for(int i=0; i<vars.size(); i++) {
                Term t=(Term)vars.get(i);
                for(int j=0; j<subs.size(); j++) {
                    Substitution s=(Substitution)subs.get(j);
                    if(s.first.name.equals(t.name)) {
                        t=t.applySubs(s.second, subs);
                    }
                }
                newTerms.add(t);
            }
            // The substituted values go into a copy, so newTerm itself is not modified.
            Term t1=makeTerm(newTerm);
            t1.putVariables(newTerms,0);
            return t1;
        } else {
            return newTerm;
        }
    }

    /**
     * This applies all the given substitutions to the current term,
     * and returns the resulting Term. It is a lot like unify,
     * except that it applies to a list of substitutions.
     * If the boolean recurse is set to true, this only leaves
     * uninstantiated Variables at the end.
     * In other words, applySubs([s(X, s(Y)), s(Y, 0)], true)
     * applied to "X" will result in "s(s(0))".
     */
    public Term applySubs(ArrayList subs, boolean recurse) {
        if(type!=C_COMPOUND) {
            for(int i=0; i<subs.size(); i++) {
                Substitution s=(Substitution)subs.get(i);
                // The first matching substitution wins. A constant target, recurse being false, or
                // a target that contains this term ends the chain.
                if(s.first.name.equals(name)) {
                    if(s.second.type==C_CONSTANT
                            || !recurse
                            || s.second.containsVariable(this)) {
                        // This clears the binding on the term stored inside the substitution list
                        // itself.
                        s.second.unifiedWith=null;
                        return s.second;
                    } else {
                        return s.second.applySubs(subs, true);
                    }
                }
            }
            return this;
        } else {
            Term[] newTerms=makeTerms(terms.length);
            for(int i=0; i<terms.length; i++) {
                // A child that contains this term is kept unchanged, which stops endless
                // recursion.
                if(terms[i].containsVariable(this)) {
                    newTerms[i]=terms[i];
                } else {
                    newTerms[i]=terms[i].applySubs(subs, recurse);
                }
            }
            return makeTerm(func,newTerms);
        }
    }

    /**
     * Checks for basic structural equality.
     */
    protected boolean equals(Term t) {
        if(t.type==C_CONSTANT) { return name.equals(t.name); }
        else if(t.type==C_VARIABLE) {
            if(isList != t.isList) { return false; }
            return name.equals(t.name);
        }
        else if(!t.func.equals(func)) { return false; }
        else {
            for(int i=0; i<terms.length; i++) {
                if(!terms[i].equals(t.terms[i])) { return false; }
            }
        }
        return true;
    }

    /**
     * Returns true if the Term has no uninstantiated Variables
     */
    public boolean isGround() {
        // unifiedWith is not followed, so a bound variable still counts as not ground.
        if(type==C_VARIABLE) { return false; }
        if(type==C_CONSTANT) { return true; }
        for(int i=0; i<terms.length; i++) {
            if(!terms[i].isGround()) { return false; }
        }
        return true;
    }

    /**
     * This returns an ArrayList of all the elements in a list
     * (pulled from the cons structure). This won't work
     * if this isn't an actual list.
     */
    public ArrayList<Term> getElements() {
        // The returned list always ends with a terminator. For [a, b] it holds a, b, []. For [H|T]
        // it holds H, T, []. A compound or variable that is not a list gives an empty list.
        if(type==C_CONSTANT) {
            ArrayList<Term> single=new ArrayList<Term>(1);
            single.add(this);
            return single;
        } else if(!isList) {
            return new ArrayList<Term>();
        } else if(type==C_VARIABLE) {
            ArrayList<Term> two=new ArrayList<Term>(2);
            two.add(this);
            two.add(makeTerm("[]"));
            return two;
        } else {
            ArrayList<Term> elements=new ArrayList<Term>();
            elements.add(terms[0]);
            Program p=new Program();
            p.append(elements,terms[1].getElements());
            return elements;
        }
    }

    public int getType() {
        return type;
    }

    public boolean isList() {
        return isList;
    }

    public void setIsList(boolean isList) {
        this.isList=isList;
    }

    public Term getUnifiedWith() {
        return unifiedWith;
    }

    public void setUnifiedWith(Term t) {
        unifiedWith=t;
    }

    /**
     * Displays a nicely formatted string representation of this Term.
     */
    @Override
    public String toString() {
        if(isList && type==C_COMPOUND) {
            StringBuffer buffer=new StringBuffer("[");
            ArrayList<Term> elements=getElements();
            buffer.append(elements.get(0).toString());
            // The last element, the terminator, is never printed. A list-tail variable in the
            // second-last place is printed after " | ".
            for(int i=1; i<elements.size()-1; i++) {
                Term curTerm=elements.get(i);
                if(i==elements.size()-2 &&
                        curTerm.getType()==C_VARIABLE && curTerm.isList) {
                    buffer.append(" | ").append(curTerm.toString());
                } else {
                    buffer.append(", ").append(curTerm.toString());
                }
            }
            buffer.append("]");
            return buffer.toString();
        } else if(type!=C_COMPOUND) {
            // truncate to two decimal places if numeric
            try {
                // Numeric names print with at most two decimals: 3.14159 prints as "3.14" and 2.0
                // prints as "2".
                DecimalFormat formatter=new DecimalFormat( "0.##" );
                return formatter.format(Double.valueOf(name));
            } catch(NumberFormatException e) {
                return name;
            }
        } else if(!func.isBuiltIn()) {
            StringBuffer buffer=new StringBuffer(func.getName());
            // A user compound must have at least one argument.
            buffer.append("(").append(terms[0].toString());
            for(int i=1; i<terms.length; i++) {
                buffer.append(", ").append(terms[i].toString());
            }
            buffer.append(")");
            return buffer.toString();
        } else {
            switch(func.getType()) {
                case 779:
                    return "abs(" + terms[0].toString() + ")";
                case 776:
                    return "acos(" + terms[0].toString() + ")";
                case 780:
                    return "cos(" + terms[0].toString() + ")";
                case 781:
                    return "sin(" + terms[0].toString() + ")";
                case 777:
                    return "sqrt(" + terms[0].toString() + ")";
                case 778:
                    return "square(" + terms[0].toString() + ")";
            }
            String middle="";
            switch(func.getType()) {
                case 771:
                    middle="+"; break;
                case 774:
                    middle="-"; break;
                case 770:
                    middle="*"; break;
                case 775:
                    middle="/"; break;
                case 773:
                    middle=" mod "; break;
                default:
                    // Builtins other than arithmetic, such as comparisons, are printed by their
                    // goal.
                    return termToGoal().printString();
            }
            String result="(" + terms[0].toString();
            result+=middle + terms[1].toString() + ")";
            return result;
        }
    }

    /**
     * This returns a similar result as toString, except that a
     * non-compound term that has been unified prints the value it is
     * bound to, and an unbound one prints its name unformatted.
     */
    public String printString() {
        if(isList && type==C_COMPOUND) {
            StringBuffer buffer=new StringBuffer("[");
            ArrayList<Term> elements=getElements();
            buffer.append(elements.get(0).printString());
            for(int i=1; i<elements.size()-1; i++) {
                Term curTerm=elements.get(i);
                if(i==elements.size()-2 &&
                        curTerm.getType()==C_VARIABLE && curTerm.isList) {
                    buffer.append(" | ").append(curTerm.printString());
                } else {
                    buffer.append(", ").append(curTerm.printString());
                }
            }
            buffer.append("]");
            return buffer.toString();
        } else if(type!=C_COMPOUND) {
            // A bound leaf prints what it resolves to. An unbound leaf prints its raw name with no
            // number formatting.
            if(unifiedWith!=null) {
                Term unified=lastUnified();
                return unified.toString();
            } else {
                return name;
            }
        } else if(!func.isBuiltIn()) {
            StringBuffer buffer=new StringBuffer(func.getName());
            buffer.append("(").append(terms[0].printString());
            for(int i=1; i<terms.length; i++) {
                buffer.append(", ").append(terms[i].printString());
            }
            buffer.append(")");
            return buffer.toString();
        } else {
            switch(func.getType()) {
                case 779:
                    return "abs(" + terms[0].printString() + ")";
                case 776:
                    return "acos(" + terms[0].printString() + ")";
                case 780:
                    return "cos(" + terms[0].printString() + ")";
                case 781:
                    return "sin(" + terms[0].printString() + ")";
                case 777:
                    return "sqrt(" + terms[0].printString() + ")";
                case 778:
                    return "square(" + terms[0].printString() + ")";
            }
            String middle="";
            switch(func.getType()) {
                case 771:
                    middle="+"; break;
                case 774:
                    middle="-"; break;
                case 770:
                    middle="*"; break;
                case 775:
                    middle="/"; break;
                case 773:
                    middle=" mod "; break;
                default:
                    return termToGoal().printString();
            }
            String result="(" + terms[0].printString();
            result+=middle + terms[1].printString() + ")";
            return result;
        }
    }
}

package TorriRen.prolog;

import java.util.Arrays;

/**
 * The name and arity of a compound term. Built-in functors (list cons, arithmetic) are identified
 * by their type code, and their name is the code as text, as for built-in predicates.
 */
public class Functor {
    // The one-argument built-ins, in the order of their codes from 776 (acos) to 781 (sin).
    private static final String[] UNARY={"acos","sqrt","square","abs","cos","sin"};

    private String name;
    private int arity;
    private int type;
    private boolean builtIn;

    public Functor(String newName, int newArity){
        name=newName;
        arity=newArity;
        int code=(newArity==1) ? Arrays.asList(UNARY).indexOf(newName) : -1;
        if (code!=-1){
            builtIn=true;
            type=776+code;
            name=String.valueOf(type);
        }
    }

    /**
     * A built-in functor: 772 list cons; 770 *, 771 +, 773 mod, 774 -, 775 /; 776 to 781 the
     * one-argument functions; or the type of a built-in predicate.
     */
    public Functor(int newType){
        builtIn=true;
        type=newType;
        name=String.valueOf(newType);
        arity=(newType>=776 && newType<=781) ? 1 : 2;
    }

    public String getName(){
        return name;
    }

    public int getArity(){
        return arity;
    }

    public int getType(){
        return type;
    }

    public boolean isBuiltIn(){
        return builtIn;
    }

    /**
     * Built-ins match on type code alone; others match on name and arity, as Predicate.equals.
     */
    public boolean equals(Functor f){
        if (builtIn)
            return f.type==type;
        return arity==f.arity && name.equals(f.name);
    }
}

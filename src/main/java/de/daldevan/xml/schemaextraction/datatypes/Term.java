package de.daldevan.xml.schemaextraction.datatypes;

import java.util.ArrayList;

/**
 * Container for serial or discrete occurences of different elements in XML documents,
 * containing additional information about these occurences.
 *
 */
public class Term {

    /**
     * See getter getSymbols().
     */
    private ArrayList<Integer> symbols = null;

    /**
     * See getter isOptional(Integer).
     */
    private ArrayList<Integer> optionals = null;


    /**
     * See getter isOrTerm().
     */
    private boolean orTerm = false;


    /**
     * See getter getMin().
     */
    private int min = 1;

    /**
     * See getter getMax().
     */
    private int max = 1;


    /**
     * Unless a constructor sets them, min and max are 1 and orTerm is false.
     */
    public Term(){
        this.symbols = new ArrayList<Integer>();
        this.optionals = new ArrayList<Integer>();
    }

    public Term(Integer first){
        this.symbols = new ArrayList<Integer>();
        this.optionals = new ArrayList<Integer>();
        this.symbols.add(first);
    }

    /**
     * The given list is stored, not copied, so later changes by the caller show up in this term.
     */
    public Term(ArrayList<Integer> symbols){
        this.symbols = symbols;
        this.optionals = new ArrayList<Integer>();
    }

    public Term(ArrayList<Integer> symbols, int min, int max){
        this.symbols = symbols;
        this.optionals = new ArrayList<Integer>();
        this.min = min;
        this.max = max;
    }

    public Term(ArrayList<Integer> symbols, ArrayList<Integer> optionals, int min, int max, boolean orTerm){
        this.symbols = symbols;
        this.optionals = optionals;
        this.min = min;
        this.max = max;
        this.orTerm = orTerm;
    }


    /**
     * Returns this Terms list of symbols.
     * @return
     */
    public ArrayList<Integer> getSymbols(){
        return this.symbols;
    }


    /**
     * Returns the maximum number of this term's occurences.
     * @return
     */
    public int getMax(){
        return this.max;
    }


    /**
     * Sets the maximum number of this term's occurences.
     * @param max
     */
    public void setMax(int max){
        this.max = max;
    }


    /**
     * Returns the minimum number of this term's occurences.
     * @return
     */
    public int getMin(){
        return this.min;
    }


    /**
     * Sets the minimum number of this term's occurences.
     * @param min
     */
    public void setMin(int min){
        this.min = min;
    }


    /**
     * Returns if this term is an or (true) or a sequence-term (false).
     * @return
     */
    public boolean isOrTerm(){
        return this.orTerm;
    }


    /**
     * Sets if this term is an or (true) or a sequence-term (false).
     * @param orTerm
     */
    public void setOrTerm(boolean orTerm){
        this.orTerm = orTerm;
    }


    /**
     * Returns if a symbol may be skipped (= if a occurence of this term was found that did not contain this symbol).
     * @param symbol
     * @return
     */
    public boolean isOptional(Integer symbol){
        return this.optionals.contains(symbol);
    }


    /**
     * Sets if a specific symbol may be skipped (= if a occurence of this term was found that did not contain this symbol).
     * Marking a symbol as optional does nothing if this symbol is not part of the term.
     * @param symbol
     * @param optional
     */
    public void setOptional(Integer symbol, boolean optional){
        // Through this method optionals stays a subset of symbols and holds no duplicates. The
        // five-argument constructor does not check this.
        if(optional){
            if(symbols.contains(symbol) && !(optionals.contains(symbol))){
                optionals.add(symbol);
            }
        }else{
            if(optionals.contains(symbol)){
                // Because symbol is an Integer, remove(Object) is chosen. It removes that value,
                // not the entry at that position.
                optionals.remove(symbol);
            }
        }
    }


    public ArrayList<Integer> getOptionals(){
        return this.optionals;
    }


    @Override
    public Term clone(){
        // Both lists are copied so the clone can change independently of this term.
        return new Term(new ArrayList<Integer>(this.symbols),new ArrayList<Integer>(this.optionals), this.min, this.max, this.orTerm);
    }
    

    /**
     * The lists are compared in order, so the same optionals in a different order make two terms
     * unequal. Elements are compared with equals because == on Integer compares references, which
     * matches only for small cached values.
     */
    @Override
    public boolean equals(Object obj){
        if(!(obj instanceof Term)){
            return false;
        }
        Term term = (Term)obj;
        if( term.max == this.max &&
            term.min == this.min &&
            term.orTerm == this.orTerm &&
            term.symbols.size() == this.symbols.size() &&
            term.optionals.size() == this.optionals.size()){
                for(int i=0; i<this.symbols.size(); i++){
                    if(!this.symbols.get(i).equals(term.symbols.get(i))){
                        return false;
                    }
                }
                for(int i=0; i<this.optionals.size(); i++){
                    if(!this.optionals.get(i).equals(term.optionals.get(i))){
                        return false;
                    }
                }
                return true;
        }
        return false;
    }
}

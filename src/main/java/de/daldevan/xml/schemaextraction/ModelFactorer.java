/*
 * Replaces each element's list of alternative element content models with one factored content
 * model. The alternatives are first merged into an or-model. factor then looks for common leading
 * term sequences (divisors) with findAllDivisors. divide splits the alternatives into suffixes
 * after the divisor (quotient) and alternatives without it (remainder). findMostCompact keeps the
 * most compact split, and factor recurses into its quotient and remainder. Failures are logged at
 * severe level and turn into a null result or an early return instead of propagating.
 */
package de.daldevan.xml.schemaextraction;

import de.daldevan.xml.schemaextraction.datatypes.ContentModel;
import de.daldevan.xml.schemaextraction.datatypes.ElementContentModel;
import de.daldevan.xml.schemaextraction.datatypes.StructureModel;
import de.daldevan.xml.schemaextraction.datatypes.Term;
import de.daldevan.xml.schemaextraction.datatypes.XMLElement;
import de.daldevan.xml.schemaextraction.exceptions.IllegalOperationException;
import de.daldevan.xml.schemaextraction.exceptions.IllegalUsageException;

import java.util.ArrayList;
import java.util.logging.Logger;

/*
 * Factors a model by trying recursively to factor out the most compact model
 * 
 */
public class ModelFactorer {

	/**
	 * Shared by all the static methods; each caught exception is reported here and then converted
	 * into null, false or a return.
	 */
	private static Logger logger = Logger.getLogger(ModelFactorer.class.getName());

	/**
	 * Only static methods exist, so the class is never instantiated.
	 */
	private ModelFactorer() {
	}

	/*
	 * Factors a model by trying to factor out the most compact model
	 * recursively.
	 * 
	 * @param model - the model containing the elements to factor.
	 * 
	 * @param printProgress - if true, additional information are printed to the
	 * standard output.
	 */
	public static void factorizeModel(StructureModel model, boolean printProgress) {
		XMLElement element = null;

		ArrayList<XMLElement> allElements = model.getAllElements();
		for (int i = 0; i < allElements.size(); i++) {
			element = allElements.get(i);

			if (printProgress)
				System.out.print("Starting to factor element '" + element.getElementName() + "'...  ");

			ArrayList<ElementContentModel> elementContentModels = element
					.getElementContentModels();

			// Elements without alternatives are left with no content model set by this method.
			if (elementContentModels.size() > 0) {

				// The first alternative seeds the model; the loop below adds the rest as
				// or-alternatives, so a single alternative is stored without calling factor.
				ContentModel cm = new ContentModel(elementContentModels.get(0));

				if (elementContentModels.size() == 1) {
					element.setContentModel(cm);
					element.freeElementContentModels();
					if (printProgress)
						System.out.println("Nothing to factor.");

					continue;
				}

				for (int j = 1; j < elementContentModels.size(); j++) {

					try {
						cm.addOrElementContentModel(elementContentModels.get(j));
					} catch (IllegalUsageException ex) {
						logger.severe(ex.getMessage());
						// Returning here also skips every later element in the list, leaving their
						// alternatives unfactored.
						return;
					}
				}

				// factor returns null when one of its steps logged an error, and that null is
				// stored as the element's content model.
				element.setContentModel(factor(cm));
				element.freeElementContentModels();
				if (printProgress)
					System.out.println("Done.");
			} else {
				if (printProgress)
					System.out.println("Nothing to factor.");
			}
		}
	}

	/*
	 * Factors a model by trying to factor out the most compact model
	 * recursively.
	 * 
	 * @param model - the model to factor.
	 * 
	 * @return a factored model.
	 */
	private static ContentModel factor(ContentModel model) {
		ArrayList<ElementContentModel> divisors = null;
		ArrayList<ContentModel> quotients = new ArrayList<ContentModel>();
		ContentModel cms[] = new ContentModel[3];
		ContentModel result = null;

		// Recursion base cases: no alternatives gives null, and a single alternative cannot be
		// factored further.
		if (model.getElementContentModelsCount() == 0) {
			return null;
		}

		if (model.getElementContentModelsCount() == 1) {
			return model;
		}

		try {
			divisors = findAllDivisors(model.getElementContentModels());
		} catch (IllegalUsageException ex) {
			logger.severe(ex.getMessage());
			return null;
		}

		// No two alternatives share a leading term, so the model is returned unchanged.
		if (divisors.size() == 0) {
			return model;
		}

		// result is reused, first for each candidate division and later for the chosen one;
		// divisors that no alternative starts with yield null and are skipped.
		for (ElementContentModel divisor : divisors) {
			if ((result = divide(model, divisor)) != null)
				quotients.add(result);
		}

		if (quotients.size() == 0) {
			return model;
		}

		try {
			result = findMostCompact(quotients);
		} catch (IllegalUsageException ex) {
			logger.severe(ex.getMessage());
			return null;
		}

		try {
			cms[ContentModel.DIVISOR] = result.getContentModels()[ContentModel.DIVISOR];
			cms[ContentModel.QUOTIENT] = result.getContentModels()[ContentModel.QUOTIENT];
			cms[ContentModel.REMAINDER] = result.getContentModels()[ContentModel.REMAINDER];
		} catch (IllegalUsageException ex) {
			logger.severe(ex.getMessage());
			return null;
		}

		// The bounds computed by divide for the chosen split are carried over to the rebuilt
		// model.
		int min = result.getMin();
		int max = result.getMax();

		// Only quotient and remainder are factored again; the divisor stays as found, and a
		// missing remainder stays null.
		if (cms[ContentModel.REMAINDER] == null)
			return new ContentModel(cms[ContentModel.DIVISOR], factor(cms[ContentModel.QUOTIENT]), null, min, max);
		else
			return new ContentModel(cms[ContentModel.DIVISOR], factor(cms[ContentModel.QUOTIENT]),
					factor(cms[ContentModel.REMAINDER]), min, max);

	}

	/**
	 * For alternative i and every prefix length j+1 of its terms, a candidate prefix is compared
	 * only with alternatives after i. For terms T1,T2,T3 against T1,T2,T4, the candidates are
	 * [T1], [T1,T2] and [T1,T2,T3]; the last counts only if T3 and T4 are substitutable.
	 * Duplicates are filtered with Util.containsModel.
	 */
	private static ArrayList<ElementContentModel> findAllDivisors(ArrayList<ElementContentModel> models) {

		ArrayList<ElementContentModel> result = new ArrayList<ElementContentModel>();
		ElementContentModel model = null;
		ElementContentModel common = null;

		for (int i = 0; i < models.size(); i++) {
			model = models.get(i);

			for (int j = 0; j < model.getTerms().size(); j++) {
				ElementContentModel potentialDiv = new ElementContentModel();
				potentialDiv.setMax(model.getMax());
				potentialDiv.setMin(model.getMin());
				for (int k = 0; k <= j; k++)
					potentialDiv.getTerms().add(
							model.getTerms().get(k));

				common = getCommonPrefix(models, potentialDiv, i + 1);

				if (common != null && !Util.containsModel(result, common)) {
					result.add(common);
				}
			}
		}
		return result;
	}

	/**
	 * Only the first later alternative that shares the prefix is used; any further matches are not
	 * examined.
	 */
	private static ElementContentModel getCommonPrefix(
			ArrayList<ElementContentModel> models, ElementContentModel first, int index) {

		ElementContentModel result = null;
		for (int i = index; i < models.size(); i++) {
			if ((result = testAndGetCommonPrefix(models.get(i), first)) != null) {
				return result;
			}
		}

		return null;
	}

	/**
	 * The first s1-1 terms must be equal, and the last term is merged by one of three
	 * compatibility checks according to or/and kind. The returned prefix takes its bounds from
	 * testModel, not from the candidate.
	 */
	private static ElementContentModel testAndGetCommonPrefix(
			ElementContentModel testModel, ElementContentModel commonPrefix) {

		ElementContentModel res = new ElementContentModel();
		Term temp = null;
		ArrayList<Term> terms = new ArrayList<Term>();

		int s1 = commonPrefix.getTerms().size();
		int s2 = testModel.getTerms().size();

		if (s1 == 0)
			return null;

		// A shorter alternative cannot contain the whole candidate prefix.
		if (s2 < s1)
			return null;

		for (int i = 0; i < s1 - 1; i++) {
			if (!commonPrefix.getTerms().get(i).equals(testModel
					.getTerms().get(i))) { // all terms before the last one must match exactly
				return null;
			}
			terms.add(commonPrefix.getTerms().get(i));
		}

		Term last1 = testModel.getTerms().get(s1 - 1);
		Term last2 = commonPrefix.getTerms().get(s1 - 1);

		if (last1.isOrTerm() && last2.isOrTerm()) {
			temp = isOrSubstitutable(last1, last2);

			if (temp != null)
				terms.add(temp);
			else
				return null;
		} else if (!last1.isOrTerm() && !last2.isOrTerm()) {
			temp = isAndPrefixSubstitutable(last1, last2);

			if (temp != null)
				terms.add(temp);
			else
				return null;
		} else {// exactly one of it is an or-term!
			// isAndOrSubstitutable throws only when both terms have the same kind, which this
			// branch rules out.
			try {
				temp = isAndOrSubstitutable(last1, last2);

				if (temp != null)
					terms.add(temp);
				else
					return null;
			} catch (IllegalOperationException ex) {
				logger.severe(ex.getMessage());
				return null;
			}
		}

		res.setMax(testModel.getMax());
		res.setMin(testModel.getMin());
		res.setTerms(terms);

		return res;
	}

	/**
	 * Each alternative either contributes its suffix after the divisor to the quotient or goes
	 * whole into the remainder. min starts at 1 and max at 0, so min ends at the smallest
	 * alternative min but never above 1, and max ends at the largest alternative max. For example,
	 * mins 2 and 3 give min 1, and maxes 1 and 3 give max 3.
	 */
	private static ContentModel divide(ContentModel model, ElementContentModel divisor) {
		ArrayList<ElementContentModel> quotient = new ArrayList<ElementContentModel>();
		ArrayList<ElementContentModel> remainder = new ArrayList<ElementContentModel>();
		ContentModel result[] = new ContentModel[3];
		ElementContentModel temp = null;
		int min = 1;
		int max = 0;

		try {
			for (ElementContentModel c : model.getElementContentModels()) {
				// Identical suffixes are kept once, so alternatives that differ only in the
				// divisor collapse to one quotient entry.
				if ((temp = getSuffixForPrefix(c, divisor)) == null)
					remainder.add(c);
				else if (!Util.containsModel(quotient, temp))
					quotient.add(temp);

				if (c.getMax() > max)
					max = c.getMax();

				if (c.getMin() < min)
					min = c.getMin();
			}
		} catch (IllegalUsageException ex) {
			logger.severe(ex.getMessage());
			return null;
		}

		// null tells factor that this divisor prefixes no alternative.
		if (quotient.size() == 0)
			return null;

		result[ContentModel.DIVISOR] = new ContentModel(divisor);
		result[ContentModel.QUOTIENT] = new ContentModel(quotient.get(0));

		for (int i = 1; i < quotient.size(); i++) {
			try {
				result[ContentModel.QUOTIENT].addOrElementContentModel(quotient
						.get(i));
			} catch (IllegalUsageException ex) {
				// An alternative that cannot be added is logged and dropped, and the division
				// continues with the rest.
				logger.severe("Boxing quotient in method divide(): " + ex.getMessage());
			}
		}

		if (remainder.size() != 0) {
			result[ContentModel.REMAINDER] = new ContentModel(remainder.get(0));

			for (int i = 1; i < remainder.size(); i++) {
				try {
					result[ContentModel.REMAINDER].addOrElementContentModel(remainder
							.get(i));
				} catch (IllegalUsageException ex) {
					logger.severe("Boxing remainder in method divide(): " + ex.getMessage());
				}
			}

			return new ContentModel(result[ContentModel.DIVISOR], result[ContentModel.QUOTIENT],
					result[ContentModel.REMAINDER], min, max);
		} else {
			return new ContentModel(result[ContentModel.DIVISOR], result[ContentModel.QUOTIENT], null, min, max);
		}
	}

	/**
	 * The length check and isPrefix decide whether model starts with prefix; an empty element
	 * content model stands for an empty suffix.
	 */
	private static ElementContentModel getSuffixForPrefix(
			ElementContentModel model, ElementContentModel prefix) {

		ElementContentModel temp = null;

		if (prefix.getTerms().size() > model.getTerms().size()) {
			return null;
		}

		try {
			if (isPrefix(model, prefix)) {
				temp = getSuffix(model, prefix.getTerms());

				if (temp == null)
					temp = new ElementContentModel();
			} else {
				return null;
			}
		} catch (IllegalOperationException ex) {
			logger.severe(ex.getMessage());
			return null;
		}

		return temp;
	}

	/**
	 * The suffix starts at index prefix.size(). If the last prefix term differs from the model's
	 * term there, is an and-term and is shorter, the leftover symbols keep their optional flags
	 * and the model term's bounds and become the first suffix term. For example, prefix term [1,2]
	 * against model term [1,2,3] gives a leading term [3]. A differing or-term adds nothing.
	 */
	private static ElementContentModel getSuffix(
			ElementContentModel model, ArrayList<Term> prefix)
			throws IllegalOperationException {

		ElementContentModel result = new ElementContentModel();
		ArrayList<Term> terms = new ArrayList<Term>();
		Term prefixTerm = null;
		Term modelTerm = null;

		if (prefix.size() > model.getTerms().size()) {
			throw new IllegalOperationException(
					"The prefix to extract is longer than the model to extract from.");
		}

		if (prefix.size() > 0) {
			prefixTerm = prefix.get(prefix.size() - 1);
			modelTerm = model.getTerms().get(
					prefix.size() - 1);
			if (!prefixTerm.equals(modelTerm)) {
				Term rest = new Term();
				if (!prefixTerm.isOrTerm()) { // a AND-term
					if (prefixTerm.getSymbols().size() > modelTerm
							.getSymbols().size()) {
						throw new IllegalOperationException(
								"Split And-Term prefix is longer than original Term in getSuffix().");
					} else if (prefixTerm.getSymbols().size() < modelTerm.getSymbols()
							.size()) {
						// the remaining symbols of the split term form the first suffix term
						for (int i = prefixTerm.getSymbols().size(); i < modelTerm
								.getSymbols().size(); i++) {
							Integer symbol = modelTerm.getSymbols().get(i);

							rest.getSymbols().add(symbol);
							if (modelTerm.isOptional(symbol))
								rest.getOptionals().add(symbol);
						}
						rest.setMax(modelTerm.getMax());
						rest.setMin(modelTerm.getMin());
						rest.setOrTerm(false);

						terms.add(rest);
					}
				}
			}
		}

		for (int i = prefix.size(); i < model.getTerms().size(); i++)
			terms.add(model.getTerms().get(i));

		result.setMax(model.getMax());
		result.setMin(model.getMin());
		result.setTerms(terms);

		return result;

	}

	/**
	 * All terms but the last must be equal, and the last is accepted only if the prefix term
	 * already covers the container's term.
	 */
	private static boolean isPrefix(ElementContentModel container,
			ElementContentModel element) {

		if (element.getTerms().size() == 0)
			return true;

		if (container.getTerms().size() >= element.getTerms().size()) {

			int i = 0;
			for (; i < element.getTerms().size() - 1; i++) {
				if (!element.getTerms().get(i).equals(container
						.getTerms().get(i)))
					return false;
			}

			return isPrefixSubstitutable(
					container.getTerms().get(i),
					element.getTerms().get(i));
		} else
			return false;
	}

	private static boolean isPrefixSubstitutable(Term t1, Term t2) {
		Term temp = null;

		if (t1.isOrTerm() && t2.isOrTerm()) {
			temp = isOrSubstitutable(t1, t2);

			if (temp != null) {
				// isOrSubstitutable returns one of its own arguments, so identity shows whether t2
				// was chosen as the wider or-term.
				if (temp == t2)
					return true;
				else
					return false;
			} else
				return false;
		} else if (!t1.isOrTerm() && !t2.isOrTerm()) {
			temp = isAndPrefixSubstitutable(t1, t2);

			if (temp != null) {
				if (temp.equals(t2))
					return true;
				else
					return false;
			} else
				return false;
		} else { // one is or term the other and term!
			try {
				temp = isAndOrSubstitutable(t1, t2);

				if (temp != null) {
					if (temp.equals(t2))
						return true;
					else
						return false;
				} else {
					return false;
				}
			} catch (IllegalOperationException ex) {
				logger.severe(ex.getMessage());
				return false;
			}
		}
	}

	/**
	 * Builds the longest common leading run of symbols; a symbol is optional in the result if it
	 * is optional in either term. Terms of different length are incompatible as soon as either
	 * repeats (max > 1). For example, [1,2,3] and [1,2] with max 1 give [1,2] with max 1, because
	 * the run is shorter than the longer term; min is the smaller min.
	 */
	private static Term isAndPrefixSubstitutable(Term t1, Term t2) {
		Term s = null;
		Term l = null;
		Term result = new Term();
		Integer symbol = null;

		if (t1.getSymbols().size() != t2.getSymbols().size()) {
			if (t1.getMax() > 1 || t2.getMax() > 1) // if one of both is longer
				// and repeatable, they are not
				// compatible!
				return null;
		}

		if (t1.getSymbols().size() > t2.getSymbols().size()) {
			s = t2;
			l = t1;
		} else {
			s = t1;
			l = t2;
		}

		for (int i = 0; i < s.getSymbols().size(); i++) {
			symbol = s.getSymbols().get(i);

			if (symbol.equals(l.getSymbols().get(i))) {
				result.getSymbols().add(symbol);
				if (s.isOptional(symbol) || l.isOptional(symbol))
					result.getOptionals().add(symbol);
			} else {
				break;
			}
		}

		// No common first symbol means there is nothing to share.
		if (result.getSymbols().size() == 0)
			return null;

		if (result.getSymbols().size() == l.getSymbols().size())
			result.setMax(Math.max(l.getMax(), s.getMax()));
		else
			result.setMax(1);

		result.setMin(Math.min(l.getMin(), s.getMin()));

		result.setOrTerm(false);

		return result;
	}

	/**
	 * The or-term can stand in for the and-term when its min does not exceed the non-optional
	 * symbol count times the and-term's min, its max reaches the symbol count times the and-term's
	 * max, and it contains every and-symbol. For example, an and-term [1,2] with 2 optional, min 1
	 * and max 2 needs an or-term with min ≤ 1 and max ≥ 4. The or-term itself is returned.
	 */
	private static Term isAndOrSubstitutable(Term t1, Term t2)
			throws IllegalOperationException {
		Term or = null;
		Term and = null;

		if (t1.isOrTerm()) {
			or = t1;
			if (t2.isOrTerm())
				throw new IllegalOperationException(
						"Two Or-Terms in call to isAndOrSubstitutable().");
			else
				and = t2;
		} else {
			and = t1;
			if (t2.isOrTerm())
				or = t2;
			else
				throw new IllegalOperationException(
						"Two And-Terms in call to isAndOrSubstitutable().");
		}

		if (or.getMin() > (and.getSymbols().size() - and.getOptionals()
				.size())
				* and.getMin())
			return null;

		if (or.getMax() < and.getSymbols().size() * and.getMax())
			return null;

		for (int i = 0; i < and.getSymbols().size(); i++) {
			if (!or.getSymbols().contains(and.getSymbols().get(i)))
				return null;
		}

		return or;
	}

	/**
	 * l is the term whose range encloses the other's: a larger max and no larger min. With equal
	 * max, the smaller min wins, and a tie picks t2. Then s's symbols and optionals must all
	 * appear in l, and l is returned itself.
	 */
	private static Term isOrSubstitutable(Term t1, Term t2) {

		Term l = null;
		Term s = null;

		if (t1.getMax() > t2.getMax()) {
			if (t1.getMin() <= t2.getMin()) {
				l = t1;
				s = t2;
			} else {
				return null;
			}
		} else if (t2.getMax() > t1.getMax()) {
			if (t2.getMin() <= t1.getMin()) {
				l = t2;
				s = t1;
			} else
				return null;
		} else {
			if (t2.getMin() > t1.getMin()) {
				l = t1;
				s = t2;
			} else {
				l = t2;
				s = t1;
			}
		}

		// test the symbols if s is part of it!
		for (int i = 0; i < s.getSymbols().size(); i++) {
			if (!l.getSymbols().contains(s.getSymbols().get(i)))
				return null;
		}

		// test the optionals if there are some
		for (int i = 0; i < s.getOptionals().size(); i++) {
			if (!l.getOptionals().contains(s.getOptionals().get(i)))
				return null;
		}

		return l;
	}

	/**
	 * The current choice is replaced whenever Util.isSmaller(current, candidate) is true; an empty
	 * list gives null, which factor avoids by checking quotients first.
	 */
	private static ContentModel findMostCompact(ArrayList<ContentModel> models)
			throws IllegalUsageException {
		ContentModel result = null;

		for (ContentModel model : models) {

			if (result == null)
				result = model;
			else if (Util.isSmaller(result, model))
				result = model;
		}

		return result;
	}

}

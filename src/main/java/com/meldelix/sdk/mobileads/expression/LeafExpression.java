/*
 * Evaluates one condition of the form attribute, operator, operand against a map of context
 * values. The constructor validates its inputs and normalizes the operand into exactly one of
 * three slots, chosen by the operator: number, list or string. evaluate reads the attribute from
 * the context, normalizes it the same way and compares. Any rejected input leaves all three slots
 * null, which makes evaluate return false for every context.
 */
package com.meldelix.sdk.mobileads.expression;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeafExpression implements Expression{
    
    /**
     * Key must start with a word character and contain no whitespace: "age" passes, while "-x" and
     * "my key" fail.
     */
    private static final Pattern ATTRIBUTE_VALIDATION_PATTERN = Pattern.compile("\\w\\S*");
    /**
     * Literal patterns used by prepareRegex to turn wildcard text into a regex.
     */
    private static final Pattern LITERAL_DOT_PATTERN = Pattern.compile(".", Pattern.LITERAL);
    private static final Pattern LITERAL_STAR_PATTERN = Pattern.compile("*", Pattern.LITERAL);
    private static final Pattern LITERAL_QUESTION_PATTERN = Pattern.compile("?", Pattern.LITERAL);
    private static final Pattern QUOTES_PATTERN = Pattern.compile("\"");
    
    private final String operator;
    private final String attributeKey;
    
    /**
     * At most one of these three is set by the constructor; all stay null if validation or
     * normalization fails.
     */
    String operandString = null;
    Number operandNumber = null;
    List<String> operandList = null;
    
    public LeafExpression (String operator, String attributeKey, Object operand) {
        
        // The operator is stored trimmed, so evaluate can compare it with plain equals.
        this.operator = operator != null ? operator.trim() : null;
        this.attributeKey = attributeKey;
        
        // Each early return leaves every operand slot null, and evaluate then returns false.
        if (this.operator == null || TextUtils.isEmpty(this.operator.trim())) return;
        if (this.attributeKey == null || TextUtils.isEmpty(this.attributeKey.trim())) return;
        if (operand == null) return;
        if (!ATTRIBUTE_VALIDATION_PATTERN.matcher(this.attributeKey.trim()).matches()) return;
        
        String trimmedOperator = this.operator.trim();
        
        // Numeric operators take a Double operand; a non-numeric operand such as "abc" leaves
        // operandNumber null.
        if (trimmedOperator.equals(">=") || trimmedOperator.equals("<=") || trimmedOperator.equals("<") || trimmedOperator.equals(">") || trimmedOperator.equals("==")) {
            operandNumber = normalizeToNumber(operand);
        } else if (trimmedOperator.equals("CONTAIN_ANY") || trimmedOperator.equals("CONTAIN_ALL") || trimmedOperator.equals("LIKE_ANY") || trimmedOperator.equals("IN")) {
            operandList = normalizeToList(operand);
        } else {
            // The string slot covers "=", "<>", "LIKE", "CONTAIN" and any unrecognized operator;
            // evaluate returns false for unrecognized ones.
            operandString = normalizeToString(operand);
        }
        
    }
    
    private List<String> getListFromContext(Map<String, Object> context, String attributeKey) {
        
        return normalizeToList(context.get(attributeKey));
        
    }
    
    private Number getNumberFromContext(Map<String, Object> context, String attributeKey) {
        
        return normalizeToNumber(context.get(attributeKey));
        
    }
    
    private String getStringFromContext(Map<String, Object> context, String attributeKey) {
        
        return normalizeToString(context.get(attributeKey));
        
    }
    
   
    
    /**
     * Flattens a value into a list of normalized strings; an empty result becomes null. Input
     * "\"A\", b,,c" is lowercased and unquoted to "a, b,,c", split into "a", " b", "" and "c",
     * then trimmed, with the blank piece dropped, giving [a, b, c]. A number 5 gives [5]. A
     * Boolean normalizes to null and so gives null.
     */
    private List<String> normalizeToList(Object valueObj) {
        
        List<String> retList = null;
        
        if (valueObj == null) {
            return null;
        } else if (valueObj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray)valueObj;
            int size = jsonArray.length();
            retList = new ArrayList<>(size);
            for (int i=0; i<size;i++) {
                Object obj = jsonArray.opt(i);
                String strVal = normalizeToString(obj);
                if (strVal != null) {
                    retList.add(strVal);
                }
            }
        } else if (valueObj instanceof String) {
            String strVal = normalizeToString(valueObj);
            if (strVal != null) {
                // Splitting happens after quotes are removed, so a comma inside quotes still
                // splits.
                if (strVal.indexOf(',')>=0) {
                    String[] stringArray = strVal.split(",");
                    retList = new ArrayList<>(stringArray.length);
                    for (int i = 0; i < stringArray.length; i++) {
                        String value = normalizeToString(stringArray[i]);
                        if (value != null) {
                            retList.add(value);
                        }
                    }
                } else {
                    if (strVal != null) {
                        retList = Collections.singletonList(strVal);
                    }
                }
            }
        } else if (valueObj instanceof JSONObject) {
            // JSON objects are unwrapped through their "value" key, recursively.
            JSONObject jsonObj = (JSONObject)valueObj;
            Object value = jsonObj.opt("value");
            retList = normalizeToList(value);
        } else if (valueObj instanceof List) {
            List<Object> rawList = (List<Object>)valueObj;
            int size=rawList.size();
            retList = new ArrayList<>(size);
            for (int i=0;i<size;i++) {
                Object obj = rawList.get(i);
                String strVal = normalizeToString(obj);
                if (strVal != null) {
                    retList.add(strVal);
                }
            }
        } else {
            String strVal = normalizeToString(valueObj);
            if (strVal != null) {
                retList = Collections.singletonList(strVal);
            }
        }
        if (retList == null || retList.isEmpty()) return null;
        return retList;
    }
    
    /**
     * Numbers are widened to Double so every comparison goes through doubleValue. Strings are
     * quote-stripped and parsed, so "\"42\"" gives 42.0; text such as "abc", or nothing but
     * blanks and quotes, gives null.
     */
    private Number normalizeToNumber(Object valueObj) {
        
        Number retVal = null;
        
        if (valueObj instanceof Number) {
            retVal = ((Number)valueObj).doubleValue();
        } else if (valueObj instanceof JSONObject) {
            // JSON objects are unwrapped through "value"; any other type, such as Boolean or List,
            // yields null.
            Object value = ((JSONObject)valueObj).opt("value");
            retVal = normalizeToNumber(value);
        } else if (valueObj instanceof String){
            String strVal = normalizeToString(valueObj);
            try {
                if (strVal != null) retVal = Double.valueOf(strVal);
            } catch (NumberFormatException e) {}
        }
        return retVal;
    }
    
    /**
     * Numbers use String.valueOf, so Integer 42 gives "42" and Double 42.0 gives "42.0". Under "="
     * these two strings are not equal, although "==" treats the same pair as equal. Strings lose
     * every double quote, are lowercased with Locale.US and trimmed, so "  \"Foo\" " gives "foo".
     * Empty results and other types give null.
     */
    private String normalizeToString(Object valueObj) {
        
        String retVal = null;
        
        if (valueObj instanceof Number) {
            retVal = String.valueOf(valueObj);
        } else if (valueObj instanceof String) {
            Matcher matcher = QUOTES_PATTERN.matcher ( (String)valueObj );
            String strVal = matcher.replaceAll("");
            retVal = strVal.toLowerCase(Locale.US).trim();
        } else if (valueObj instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject)valueObj;
            Object value = jsonObj.opt("value");
            retVal = normalizeToString(value);
        }
        if (TextUtils.isEmpty(retVal)) {
            return null;
        } else {
            return retVal;
        }
    }
    
    /**
     * Dots must be escaped first; otherwise the dots that the star and question-mark replacements
     * insert would be escaped too. For example, "*.ad?" becomes ".*\.ad.". Other regex
     * metacharacters pass through unchanged.
     */
    private String prepareRegex(String s) {
        String regex = s;
        regex = LITERAL_DOT_PATTERN.matcher(regex).replaceAll("\\\\.");
        regex = LITERAL_STAR_PATTERN.matcher(regex).replaceAll(".*");
        regex = LITERAL_QUESTION_PATTERN.matcher(regex).replaceAll(".");
        return regex;
    }
    
    /**
     * A missing or unnormalizable context value falls through to the final false, even for "<>".
     * Reaching a branch means its slot is set, because the constructor filled the slot that
     * matches this operator.
     */
    @Override
    public boolean evaluate(Map<String, Object> context) {
        
        if ((operandList == null && operandNumber == null && operandString == null)|| context == null) {
            return false;
        } else if (operator.equals("==")) {
            Number rightSideValue = getNumberFromContext(context, attributeKey);
            if (rightSideValue != null) {
                // Exact double comparison: operand "5" and context Integer 5 both become 5.0 and
                // match.
                return rightSideValue.doubleValue() == operandNumber.doubleValue();
            }
        } else if (operator.equals("=")) {
            String rightSideValue = getStringFromContext(context, attributeKey);
            if (rightSideValue != null) {
                return rightSideValue.equals(operandString);
            }
        } else if (operator.equals("<>")) {
            String rightSideValue = getStringFromContext(context, attributeKey);
            if (rightSideValue != null) {
                return !rightSideValue.equals(operandString);
            }
        } else if (operator.equals(">=")) {
            Number rightSideValue = getNumberFromContext(context, attributeKey);
            if (rightSideValue != null) {
                return rightSideValue.doubleValue() >= operandNumber.doubleValue();
            }
        } else if (operator.equals("<=")) {
            Number rightSideValue = getNumberFromContext(context, attributeKey);
            if (rightSideValue != null) {
                return rightSideValue.doubleValue() <= operandNumber.doubleValue();
            }
        } else if (operator.equals(">")) {
            Number rightSideValue = getNumberFromContext(context, attributeKey);
            if (rightSideValue != null) {
                return rightSideValue.doubleValue() > operandNumber.doubleValue();
            }
        } else if (operator.equals("<")) {
            Number rightSideValue = getNumberFromContext(context, attributeKey);
            if (rightSideValue != null) {
                return rightSideValue.doubleValue() < operandNumber.doubleValue();
            }
        } else if (operator.equals("LIKE")) {
            String rightSideValue = getStringFromContext(context, attributeKey);
            if (rightSideValue != null) {
                // Pattern.matches needs the whole value to match, so "ab*" matches "abc" but not
                // "xabc". Both sides are lowercased, which makes the match case-insensitive.
                return Pattern.matches(prepareRegex(operandString), rightSideValue); 
            }
        } else if (operator.equals("LIKE_ANY")) {
            String rightSideValue = getStringFromContext(context, attributeKey);
            if (rightSideValue != null) {
                for (String operandItem : operandList) {
                    if (Pattern.matches(prepareRegex(operandItem), rightSideValue)) {
                        return true;
                    }
                }
            }
        } else if (operator.equals("IN")) {
            // The context value is one string checked against each item: context "US" becomes "us"
            // and matches operand "US,CA", which became [us, ca].
            String rightSideValue = getStringFromContext(context, attributeKey);
            if (rightSideValue != null) {
                for (String operandItem : operandList) {
                    if (rightSideValue.equals(operandItem)) {
                        return true;
                    }
                }
            }
        } else if (operator.equals("CONTAIN")) {
            String rightSideValue = getStringFromContext(context, attributeKey);
            if (rightSideValue != null) {
                // Substring test on the lowercased values.
                return rightSideValue.contains(operandString);
            }
        } else if (operator.equals("CONTAIN_ANY")) {
            // The context value is read as a list too, so a context string "a,b" becomes [a, b];
            // true if any element equals any operand item.
            List<String> rightSideValue = getListFromContext(context, attributeKey);
            if (rightSideValue != null) {
                for (String operandItem : operandList) {
                    for (String contextItem : rightSideValue) {
                        if (contextItem.equals(operandItem)) {
                            return true;
                        }
                    }
                }
            }
        } else if (operator.equals("CONTAIN_ALL")) {
            List<String> rightSideValue = getListFromContext(context, attributeKey);
            if (rightSideValue != null) {
                // True only if every operand item appears in the context list; repeated operand
                // items need only one occurrence.
                return rightSideValue.containsAll(operandList);
            }
        } else if (operator.equals("AT_LEAST_OF_VERSION")) {
            // This operator stores its operand in the string slot but returns false for every
            // context.
            return false;
        }
        return false;
    }
    
    /**
     * Returns the key exactly as passed in, untrimmed, typed as Object.
     */
    public Object getAttributeKey() {
        return attributeKey;
    }

    public Object getOperator() {
        return operator;
    }

    /**
     * Operand 18 is stored as Double, so this prints "age >= 18.0"; a list prints as "[a, b]".
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(attributeKey);
        b.append(" ");
        b.append(operator);
        b.append(" ");
        if (this.operandNumber != null) b.append(operandNumber);
        else if (this.operandList != null) b.append(operandList);
        else b.append(operandString);
        return b.toString();
    }
}

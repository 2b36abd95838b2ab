package de.daldevan.xml.schemaextraction;

import de.daldevan.xml.schemaextraction.datatypes.DataType;
import de.daldevan.xml.schemaextraction.exceptions.UnknownDataTypeException;

import java.util.List;

/**
 * Determines, based on a data type and a given value, which data type better represents
 * the given data type/value pair.
 */
public class DataTypeProcessor {

    private DataTypeProcessor() {
    }

    /**
     * Determines which data type better represents the given data.
     * @param currentDataType DataType The previous best data type.
     * @param allValues a List containing all values encountered in the current xsd:element
     * or xsd:attribute. Used by xs:boolean to determine whether the new value should be integer/decimal/double in
     * case any previous occurrence of the element was not boolean. Otherwise, xs:string
     * Warning: If the DataType is "boolean", allValues should not be null unless the only value
     * encountered was either a boolean or an integer.
     * @param value The value to be processed.
     * @return DataType The new best data type.
     */
    public static DataType process(DataType currentDataType, List<String> allValues, String value) throws UnknownDataTypeException {
        // If the current data type is string, no change is to be done.
        if (currentDataType == DataType.STRING) {
            return DataType.STRING;
        } else if (currentDataType == DataType.UNKNOWN) {
            // Treat the first occurrence
            if (isBoolean(value)) {
                return DataType.BOOLEAN;
            } else if (isInteger(value)) {
                return DataType.INTEGER;
            } else if (isDecimal(value)) {
                return DataType.DECIMAL;
            } else if (isDouble(value)) {
                return DataType.DOUBLE;
            } else if (isDate(value)) {
                return DataType.DATE;
            } else if (isTime(value)) {
                return DataType.TIME;
            } else {
                return DataType.STRING;
            }
        } else {
            if (currentDataType == DataType.DOUBLE) { // If the current data type is double, no change is to be done for the datatype.
                return isDouble(value) ? DataType.DOUBLE : DataType.STRING;
            } else if (currentDataType == DataType.TIME) {
                return isTime(value) ? DataType.TIME : DataType.STRING;
            } else if (currentDataType == DataType.DATE) {
                return isDate(value) ? DataType.DATE : DataType.STRING;
            } else if (currentDataType == DataType.INTEGER) {
                if (isInteger(value)) {
                    return DataType.INTEGER;
                } else if (isDecimal(value)) {
                    return DataType.DECIMAL;
                } else if (isDouble(value)) {
                    return DataType.DOUBLE;
                } else {
                    return DataType.STRING;
                }
            } else if (currentDataType == DataType.DECIMAL) {
                if (isDecimal(value)) {
                    return DataType.DECIMAL;
                } else if (isDouble(value)) {
                    return DataType.DOUBLE;
                } else {
                    return DataType.STRING;
                }
            } else if (currentDataType == DataType.BOOLEAN) {
                if (isBoolean(value)) {
                    return DataType.BOOLEAN;
                } else if (allValues == null) {
                    return DataType.STRING;
                } else {
                    return getBestType(currentDataType, allValues, value);
                }
            } else {
                throw new UnknownDataTypeException("The data type " + currentDataType.xsdString() + " is unknown.");
            }
        }
    }

    /**
     * Tries to determine the underlying data type of all values previously encountered.
     * @param currentDataType the current data type
     * @param allValues a List of Strings containing all previously encountered values.
     * @param value The current value
     * @return the most suitable data type
     */
    private static DataType getBestType(DataType currentDataType, List<String> allValues, String value) {
        // If the current data type is boolean, it is assumed the only encountered values
        // were either boolean or integer.
        if (currentDataType == DataType.BOOLEAN) {
            if (allValues == null) {
                return DataType.STRING;
            }

            if (isInteger(value)) {
                boolean stillInteger = true;

                for (String s : allValues) {
                    if (!isInteger(s)) {
                        stillInteger = false;
                        break;
                    }
                }

                if (stillInteger) {
                    return DataType.INTEGER;
                }
            }

            if (isDecimal(value)) {
                boolean stillDecimal = true;

                for (String s : allValues) {
                    if (!isDecimal(s)) {
                        stillDecimal = false;
                        break;
                    }
                }

                if (stillDecimal) {
                    return DataType.DECIMAL;
                }
            }

            if (isDouble(value)) {
                boolean stillDouble = true;

                for (String s : allValues) {
                    if (!isDouble(s)) {
                        stillDouble = false;
                        break;
                    }
                }

                if (stillDouble) {
                    return DataType.DOUBLE;
                }
            }
        }

        return DataType.STRING;
    }

    /**
     * Utility method to determine if a string is a boolean according
     * to the XML Schema specification.
     * @param s string to check.
     * @return true if the string can be converted to boolean, false otherwise.
     */
    private static boolean isBoolean(String s) {
        return s.equals("true") || s.equals("false") || s.equals("1") || s.equals("0");
    }

    /**
     * Utility method to determine if a string is an xsd:decimal.
     * @param s string to check
     * @return true if the string can be converted to decimal, false otherwise.
     */
    private static boolean isDecimal(String s) {
        boolean hasDecimalPoint = false;

        if (s.length() == 0) {
            return false;
        }

        for (int i = 0; i < s.length(); i++) {            
            if (i == 0) {
                switch (s.charAt(0)) {
                    case '+':
                    case '-':
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9': break; // do not test any condition
                    case '.': hasDecimalPoint = true; break;
                    default: return false; // Not a sign, digit or decimal point
                }
            } else {
                switch (s.charAt(i)) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9': break;
                    case '.': {
                                  if (!hasDecimalPoint) {
                                    hasDecimalPoint = true;
                                  } else {
                                    return false; // A number must have at most one decimal point
                                  } break;
                              }
                    default: return false;
                }
            }
        }

        return s.chars().anyMatch(Character::isDigit); // At least one digit: a sign or a decimal point alone is no number
    }

    /**
     * Utility method to determine if a string is an xsd:integer.
     * @param s string to check
     * @return true if the string can be converted to integer, false otherwise.
     */
    private static boolean isInteger(String s) {
        return isDecimal(s) && s.indexOf('.') == -1;
    }

    /**
     * Utility method to determine if a string is an xsd:double.
     * @param s string to check
     * @return true if the string can be converted to double, false otherwise.
     */
    private static boolean isDouble(String s) {
        if (s.equals("INF") || s.equals("-INF") || s.equals("NaN")) {
            return true;
        }
        
        // Accept both uppercase E and lower case e in exponents.
        if (s.indexOf('e') != -1 || s.indexOf('E') != -1) {
            // Split by 'e'/'E', then check decimal and integer
            int exponentLocation = s.indexOf('e');

            if (exponentLocation == -1) {
                exponentLocation = s.indexOf('E');
            }

            if (exponentLocation == s.length() - 1 ||
                exponentLocation == 0) {
                return false;
                // The exponent must be between a decimal and an integer, therefore
                // cases where they are on the extremes are not xsd:doubles.
            } else {
                return isDecimal(s.substring(0, exponentLocation)) &&
                        isInteger(s.substring(exponentLocation+1));
            }
        }

        return isDecimal(s);
    }

    /**
     * Utility method to determine if a string is an xsd:date.
     * @param s string to check
     * @return true if the string can be converted to date, false otherwise.
     */
    private static boolean isDate(String s) {
        // Minimum length: 10

        if (s.length() < 10) {
            return false;
        }

        // Check year
        int secondhyphen;
        int firsthyphen;

        // If the year has minus sign, search for the next one
        if (s.charAt(0) == '-') {
            firsthyphen = s.indexOf('-',1);
        } else {
            firsthyphen = s.indexOf('-');
        }

        // If there is no first hyphen, or it comes before the fifth character
        // (assuming a positive year), or before the sixth character
        // when there is a sign.
        if (firsthyphen == -1 ||
            firsthyphen < 4 ||
            ((s.charAt(0) == '+' || s.charAt(0) == '-') &&
              firsthyphen < 5)) {
            return false;
        } else {
            if (!isInteger(s.substring(0, firsthyphen))) {
               return false;
            }

            // Now, check the month.
            secondhyphen = s.indexOf('-', firsthyphen+1);

            // The month must be between 01 and 12
            if (secondhyphen == -1 ||
                secondhyphen - firsthyphen != 3) { // If the month is not two digits long, return false
                return false;
            }
            
            // The digit after firsthyphen must be either 1 or 0
            if (s.charAt(firsthyphen + 1) != '0' &&
                s.charAt(firsthyphen + 1) != '1') {
                return false;
            }

            char lastDigitMonth = s.charAt(firsthyphen + 2);

            if (s.charAt(firsthyphen + 1) == '0') {
                 // Check cases 01-09
                if (lastDigitMonth == '0') {
                    return false;
                } else if (lastDigitMonth != '1' &&
                           lastDigitMonth != '2' &&
                           lastDigitMonth != '3' &&
                           lastDigitMonth != '4' &&
                           lastDigitMonth != '5' &&
                           lastDigitMonth != '6' &&
                           lastDigitMonth != '7' &&
                           lastDigitMonth != '8' &&
                           lastDigitMonth != '9') {
                    return false;
                }
            } else {
                // Check cases 10-12.
                if (lastDigitMonth != '0' &&
                    lastDigitMonth != '1' &&
                    lastDigitMonth != '2') {
                    return false;
                }
            }

            // Now, check the day
            if (s.length() - secondhyphen != 3) { // If it is not 2 digits long, return false
                return false;
            }
            
            // The first digit has to be 0, 1, 2 or 3
            char firstDigitDay = s.charAt(secondhyphen + 1);

            if (firstDigitDay != '0' &&
                firstDigitDay != '1' &&
                firstDigitDay != '2' &&
                firstDigitDay != '3') {
                return false;
            } else if (firstDigitDay == '0' &&
                       s.charAt(secondhyphen + 2) == '0') {
                return false;
            }

            char lastDigitDay = s.charAt(secondhyphen + 2);

            if (s.charAt(secondhyphen + 1) == '3') {
                if (lastDigitDay != '0' && lastDigitDay != '1') {
                    // Last day of the month is obviously not above 31
                    return false;
                }
            } else {
                if (lastDigitDay != '0' &&
                    lastDigitDay != '1' &&
                    lastDigitDay != '2' &&
                    lastDigitDay != '3' &&
                    lastDigitDay != '4' &&
                    lastDigitDay != '5' &&
                    lastDigitDay != '6' &&
                    lastDigitDay != '7' &&
                    lastDigitDay != '8' &&
                    lastDigitDay != '9') {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Utility method to determine if a string is an xsd:time.
     * @param s string to check
     * @return true if the string can be converted to time, false otherwise.
     */
    private static boolean isTime(String s) {
        // Minimum 8 characters
        int endOfTime;

        if (s.length() < 8) {
            return false;
        }

        // Rules to follow: pattern is hh:mm:ss(.sss)?([+-]hh:mm)?
        // hh: 00-24, mm: 00-59, ss: 00-59. Dot followed by any number of digits.
        // Time zone: sign followed by hh:mm, with hh 00-24 and mm 00-59.

        // Start checking for format hh:mm:ss
        // Colon (':') has to be on third char
        if (s.charAt(2) != ':') {
            return false;
        }

        // hours 00-24
        char digit = s.charAt(0);
        
        if (digit != '0' &&
            digit != '1' &&
            digit != '2') {
            return false;
        } else if (digit == '2') {
            char secondHourDigit = s.charAt(1);

            if (secondHourDigit != '0' &&
                secondHourDigit != '1' &&
                secondHourDigit != '2' &&
                secondHourDigit != '3' &&
                secondHourDigit != '4') {
                return false;
            }
        } else {
            char secondHourDigit = s.charAt(1);

            if (secondHourDigit != '0' &&
                secondHourDigit != '1' &&
                secondHourDigit != '2' &&
                secondHourDigit != '3' &&
                secondHourDigit != '4' &&
                secondHourDigit != '5' &&
                secondHourDigit != '6' &&
                secondHourDigit != '7' &&
                secondHourDigit != '8' &&
                secondHourDigit != '9') {
                return false;
            }
        }

        // Two digit minutes. Maximum: 59
        digit = s.charAt(3);

        if (digit != '0' && digit != '1' && digit != '2' &&
            digit != '3' && digit != '4' && digit != '5') {
            return false;
        }

        digit = s.charAt(4);

        if (digit != '0' && digit != '1' && digit != '2' &&
            digit != '3' && digit != '4' && digit != '5' &&
            digit != '6' && digit != '7' && digit != '8' &&
            digit != '9') {
            return false;
        }
        
        // Again, colon on [5]
        if (s.charAt(5) != ':') {
            return false;
        }

        // Two digit seconds
        digit = s.charAt(6);

         if (digit != '0' && digit != '1' && digit != '2' &&
            digit != '3' && digit != '4' && digit != '5') {
            return false;
        }

        digit = s.charAt(7);

        if (digit != '0' && digit != '1' && digit != '2' &&
            digit != '3' && digit != '4' && digit != '5' &&
            digit != '6' && digit != '7' && digit != '8' &&
            digit != '9') {
            return false;
        }

        endOfTime = 8;

        // Milliseconds
        if (s.length() > 8) {

            if (s.charAt(8) == '.') {
                endOfTime = s.indexOf('-');

                if (endOfTime == -1) {
                    endOfTime = s.indexOf('+');
                }

                // If there is a dot, at least one number must follow
                // (check the substring up to the subsequent -,+ or end of string)
                if (endOfTime == -1) {
                    return isInteger(s.substring(9));
                } else {
                    if (!isInteger(s.substring(9, endOfTime))) {
                        return false;
                    }
                }
            }

            // Don't check again if there are no characters left
            if (s.length() > endOfTime) {
                // endOfTime is pointing to the sign
                if (s.charAt(endOfTime) != '-' &&
                    s.charAt(endOfTime) != '+') {
                    return false;
                }

                if (s.length() != endOfTime + 6) { // If the total length is not minimum, return false
                    return false;
                }

                // TIMEZONE IN FORMAT (00-24):(00-59)
                digit = s.charAt(endOfTime + 1);

                if (digit != '0' &&
                    digit != '1' &&
                    digit != '2') {
                    return false;
                } else if (digit == '2') {
                    char secondHourDigit = s.charAt(endOfTime + 2);

                    if (secondHourDigit != '0' &&
                        secondHourDigit != '1' &&
                        secondHourDigit != '2' &&
                        secondHourDigit != '3' &&
                        secondHourDigit != '4') {
                        return false;
                    }
                } else {
                    char secondHourDigit = s.charAt(endOfTime + 2);

                    if (secondHourDigit != '0' &&
                        secondHourDigit != '1' &&
                        secondHourDigit != '2' &&
                        secondHourDigit != '3' &&
                        secondHourDigit != '4' &&
                        secondHourDigit != '5' &&
                        secondHourDigit != '6' &&
                        secondHourDigit != '7' &&
                        secondHourDigit != '8' &&
                        secondHourDigit != '9') {
                        return false;
                    }
                }

                if (s.charAt(endOfTime + 3) != ':') {
                    return false;
                }

                digit = s.charAt(endOfTime + 4); // Minutes first digit

                if (digit != '0' &&
                    digit != '1' &&
                    digit != '2' &&
                    digit != '3' &&
                    digit != '4' &&
                    digit != '5') {
                    return false;
                }

                digit = s.charAt(endOfTime + 5); // Minutes second digit

                if (digit != '0' &&
                    digit != '1' &&
                    digit != '2' &&
                    digit != '3' &&
                    digit != '4' &&
                    digit != '5' &&
                    digit != '6' &&
                    digit != '7' &&
                    digit != '8' &&
                    digit != '9') {
                    return false;
                }
            }
        }

        return true;
    }

}

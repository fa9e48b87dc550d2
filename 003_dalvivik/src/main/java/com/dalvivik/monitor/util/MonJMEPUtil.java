package com.dalvivik.monitor.util;

import java.util.Vector;

import org.nfunk.jep.JEP;
import org.nfunk.jep.Operator;
import org.nfunk.jep.OperatorSet;

/**
 * Encapsulates the utility methods for the Java Math Expression parser (JMEP).
 *
 * @see JEP
 */

public class MonJMEPUtil
{
	/**
	 * With JMEP_TYPE_NONE every token is kept.
	 */
	public final static int JMEP_TYPE_NONE = 0;
   public final static int JMEP_TYPE_OID = 1;
	public final static int JMEP_TYPE_OIDTYPE = 2;

	/**
	 * These are built lazily by getOperatorSymbols and getDefaultOperatorSymbol and shared by all
	 * callers.
	 */
	private static OperatorSet m_objJMEPOperatorSet = null;   
	private static Operator[] m_strJMEPOperators = null;
	private static Vector<String> m_vecJMEPOperatorSymbols = null;
	private static Vector<String> m_vecAllowedJMEPOperatorSymbols = null;

	/**
	 * Breaks the specified expression (i.e. a formula) into an array of strings.
	 * The specified type specifies what lookup data to look for in the expression.
	 *
	 * @param strExpression 			a String object representing computation formula
	 * @param nLookupType				an int representing the lookup data type
	 * @see #evaluateExpression
	 * @see #computeExpression
	 * @see org.nfunk.jep.JEP
	 * @exception NullPointerException
	 */
	public static String[] parseExpression(String strExpression, int nLookupType)
	{
		Vector vecData = new Vector();
		String strToken = "";
		
		char chChar = (char)0;
		int nCounter = 0;
		// nEnd is the index of the last splitting character, and -1 makes the first token start at
		// 0. Adjacent splitters yield no empty token, so "a + (b)" gives "a" and "b".
		int nEnd = -1;
		int nStart = -1;
		boolean bIsOID = false;

		for(nCounter = 0; nCounter < strExpression.length(); nCounter++)
		{
			chChar = strExpression.charAt(nCounter);
			
			// '[' opens an OID type; operators inside it do not split tokens.
			if(chChar == '[')
				bIsOID = true;
			
			// ']' closes it again.
			else if(chChar == ']')
				bIsOID = false;
			
			// Between '[' and ']' neither operators nor spaces split, so a bracketed type stays
			// one token.
			if(bIsOID == false && isOperatorChar(chChar))
			{
				// Save the token preceding the operator.
				if(nEnd + 1 < nCounter)
					vecData.addElement(strExpression.substring(nEnd + 1, nCounter));

				// Mark this operator as the start.
				nEnd = nCounter;
			}
		}
		
		// Get the remaining token.
		if(nEnd + 1 < nCounter)
			vecData.addElement(strExpression.substring(nEnd + 1, nCounter));

		// Perform token fetching after this initial filtering process.
		if(nLookupType == JMEP_TYPE_OID)
		{
			// This removes all tokens that do not involve the OID string.
			for(nCounter = vecData.size() - 1; nCounter > -1; nCounter--)
				if(!isOID((String)vecData.elementAt(nCounter)))
					vecData.removeElementAt(nCounter);
		}
		else if(nLookupType == JMEP_TYPE_OIDTYPE)
		{
			// This removes all tokens that are not enclosed in brackets or that contain "NR".
			String strOIDType = null;
			// Iterating backwards keeps removals from shifting entries not yet visited.
			for(nCounter = vecData.size() - 1; nCounter > -1; nCounter--)
			{
				strOIDType = (String)vecData.elementAt(nCounter);
				bIsOID = strOIDType.startsWith(String.valueOf('[')) && strOIDType.endsWith(String.valueOf(']'));
				// A token containing "NR" is dropped even when it is bracketed.
				if(strOIDType.indexOf("NR") != -1)
					bIsOID = false;
				if(bIsOID == false)
					vecData.removeElementAt(nCounter);					
			}
		}
		return MonitorUtil.toArray(vecData);
	}	

	/**
	 * Fetches the lookup data type (i.e. an OID string, an OID type etc)
	 * and places other string values within the data.
	 *
	 * @param sbExpression 	the expression to fetch
	 * @param nLookupType		the lookup data type to use to fetch data
	 * @see #parseExpression
	 * @see #evaluateExpression
	 * @exception NullPointerException
	 */
	public static String[] fetchExpression(StringBuffer sbExpression, int nLookupType)
	{
		String[] strValues = null;
		String[] strOIDs = parseExpression(sbExpression.toString(), nLookupType);

		if(strOIDs != null)
		{
			strValues = new String[strOIDs.length];

			// generate arbitrary value substitution tags.
			int nCounter = 0;
			// Tags run x0, x1 and so on in token order, and they are what the caller binds values
			// to.
			for(nCounter = 0; nCounter < strOIDs.length; nCounter++)
				strValues[nCounter] = String.valueOf("x" + nCounter);

			// substituteExpression throws when no token was found. The buffer is then left
			// unchanged and an empty array is returned.
			try
			{
				// substitute data.
				String strExpression = substituteExpression(sbExpression.toString(), strOIDs, strValues);

				// What we will do is replace the expression
				// with the parsed one.
				sbExpression.setLength(0);
				sbExpression.append(strExpression);
			}
			catch(IllegalArgumentException exc) {}
			
		}
		return strValues;
	}

	/**
	 * Substitutes lookup data in the specified expression with the specified replace string.
	 *
	 * @param strExpression 		the expression to use to replace lookups
	 * @param strLookupData		an array of lookup data to use
	 * @param strReplaceData		an array of replace data to use
	 * @exception IllegalArgumentException
	 */
	public static String substituteExpression(String strExpression, String[] strLookupData, String[] strReplaceData)
		throws IllegalArgumentException
	{
		if(strExpression == null || strExpression.length() == 0)
			throw new IllegalArgumentException("Substitution expression is either null or empty");

		if(strLookupData == null || strLookupData.length == 0)
			throw new IllegalArgumentException("Lookup data value is either null or empty");

		if(strReplaceData == null || strReplaceData.length == 0)
			throw new IllegalArgumentException("Replace data value is either null or empty");

		if(strLookupData.length != strReplaceData.length)
			throw new IllegalArgumentException("Substitute data items and values do not match in size");

		int nCounter = -1;
		for(nCounter = 0; nCounter < strLookupData.length; nCounter++)
		{
			// Only the first occurrence of each lookup is replaced. A repeated token is still
			// handled: for "a.b.c+a.b.c" both tokens are found, and they become x0+x1 in turn.
			int nIndex = strExpression.indexOf(strLookupData[nCounter]);
			if(nIndex != -1)
			{
				strExpression = strExpression.substring(0, nIndex) +
										 strReplaceData[nCounter] +
										 strExpression.substring(nIndex + strLookupData[nCounter].length());
			}
		}
		return strExpression;
	}

	/**
	 * Evaluates the replace value data in the specified expression.
	 *
	 * @param strExpression 		the expression to use to replace lookups
	 * @param nLookupType				an int representing the lookup data type
	 * @exception NullPointerException
	 */
	public static String evaluateExpression(String strExpression, int nLookupType)
	{
		// Ensure that the number of OPEN and CLOSE brackets
		// matches to 0.
		String strError = null;
		int nCounter = -1;
		int nCount = 0;
		char chChar = (char)0;
		// Only the totals are compared, so "]x[" counts as balanced.
		for(nCounter = 0; nCounter < strExpression.length(); nCounter++)
		{
			chChar = strExpression.charAt(nCounter);
			if(chChar == '[')
				nCount++;
			else if(chChar == ']')
				nCount--;
		}

		// The number of OPEN and CLOSE brackets are not
		// equal!
		if(nCount > 0)
			strError = "Tag '[' does not have a matching ']' tag.\n";
		else if(nCount < 0)
			strError = "Tag ']' does not have a matching '[' tag.\n";
		else 
		{
			// Fetch the expression.
			StringBuffer sbExression = new StringBuffer(strExpression);
			String[] strOIDs = fetchExpression(sbExression, nLookupType);
			Object[] objValues = null;

			Object objValue = null;
			if(strOIDs != null && strOIDs.length > 0)
			{
				objValues = new Object[strOIDs.length];
				// The test values are 10, 20, 30 and so on. None is zero, so dividing by an OID
				// does not trip the infinite or NaN check.
				int nInt = 0;
				for(nCounter = 0; nCounter < strOIDs.length; nCounter++)
				{
					// Use dummy integer values for the test evaluation.
					nInt += 10;
					objValues[nCounter] = new Integer(nInt);
				}
			
				// Returns null when the expression evaluates to a valid result.
				strError = evaluateExpression(sbExression.toString(), strOIDs, objValues);
			}
			else
				strError = "The expression should contain at least one OID.\n";
		
		}
		return strError;
	}

	/**
	 * Evaluates the specified expression using the specified lookup and
	 * replace data value.
	 *
	 * @param strExpression 		the expression to use to replace lookups
	 * @param strOIDs					an array of lookup data
	 * @param objValues				an array of replace values
	 * @exception NullPointerException
	 */
	public static String evaluateExpression(String strExpression, String[] strOIDs, Object[] objValues)
	{
		String strError = null;
		JEP jepParser = new JEP();
		jepParser.setAllowUndeclared(true);
		jepParser.addStandardFunctions();
		jepParser.addStandardConstants();      
		jepParser.setImplicitMul(true);
		jepParser.addComplex();
		// Undeclared names such as x0 are accepted at parse time; their values are added
		// afterwards, before getValueAsObject.
		jepParser.parseExpression(strExpression);
		
		if(strOIDs != null && objValues != null && strOIDs.length > 0 && strOIDs.length == objValues.length)
		{
			int nCounter = 0;
			for(nCounter = 0; nCounter < strOIDs.length; nCounter++)
				jepParser.addVariable(strOIDs[nCounter], objValues[nCounter]);
		}
			
		// A null result means parsing or evaluation failed. A Double result must also be finite.
		Object objResult = jepParser.getValueAsObject();
		if(objResult == null)
		{
			String strInfo = jepParser.getErrorInfo();
			if(strInfo != null)
				strError = strInfo;
		}
		else if((objResult instanceof Double))
			if(((Double)objResult).isInfinite() || ((Double)objResult).isNaN())
				strError = "The specified expression does not yield a valid result.\n";
		return strError;
	}

	/**
	 * Evaluates the specified computation formula using the specified
	 * expression values.
	 *
	 * @param strExpression 			the computation expression to use
	 * @param strOIDs						an array of variables to use to replace the values
	 * @param objOldValues	 			an array of the old values
	 * @param bUpdateArray 			whether to pad the result with "0" entries on error
	 * @exception IllegalArgumentException
	 */
	public static String[] computeExpression(String strExpression, String[] strOIDs, Object[][] objOldValues, boolean bUpdateArray)
		throws IllegalArgumentException
	{
		if(strExpression == null || strExpression.length() == 0)
			throw new IllegalArgumentException("Computation expression is either null or empty");

		if(strOIDs != null && strOIDs.length == 0)
			throw new IllegalArgumentException("Variables array is either null or empty");

		if(objOldValues != null && objOldValues.length == 0)
			throw new IllegalArgumentException("Computation data value is either null or empty");

		if(strOIDs != null && objOldValues != null && strOIDs.length != objOldValues.length)
			throw new IllegalArgumentException("Computation variables and data values do not match in size");

		Object objValue = null;
		Object objResult = null;

		boolean bError = false;

		Vector vecData = new Vector();;
		try
		{
			JEP jepParser = new JEP();
			jepParser.setAllowUndeclared(true);
			jepParser.addStandardFunctions();
			jepParser.addStandardConstants();      
			jepParser.setImplicitMul(true);
			jepParser.addComplex();
			jepParser.parseExpression(strExpression);
		
			int nCounter = 0, nCount = 0;
			Object objData = null;
			
			// objOldValues is indexed [variable][sample], and the first variable's length sets the
			// sample count. A null array or a shorter row throws here and is caught below.
			for(nCounter = 0; nCounter < objOldValues[0].length; nCounter++)
			{
				// Set the variables
				for(nCount = 0; nCount < objOldValues.length; nCount++)
					jepParser.addVariable(strOIDs[nCount], objOldValues[nCount][nCounter]);
				
				// Parse the expression value.
				objResult = jepParser.getValueAsObject();
				
				// Place the result in the Vector.
				objData = objResult;
				if(objData != null && objData instanceof Number)
				{
					// Round to three decimals, then keep the integral part.
					try
						{ objData = new Double(MonitorUtil.round(((Number)objData).doubleValue(), 3)); }
					catch(Exception exc)
						{}
					// longValue truncates toward zero, so -2.7 becomes -2.
					objData = new Long(((Number)objData).longValue());
				}
				// A null result is stored as "0", so there is one entry per sample.
				vecData.addElement(objData == null ? "0" : objData.toString());
			}
		}
		catch(Exception exc)
			{ bError = true; }

		if(bError)
		{
			if(bUpdateArray)
			{
				int nCounter = 0;
				int nCounter2 = vecData.size();
				// Entries computed before the failure are kept, and "0" fills up to
				// the sample count.
				int nSamples = (objOldValues != null && objOldValues[0] != null) ? objOldValues[0].length : 0;
				for(nCounter = nCounter2; nCounter < nSamples; nCounter++)
					vecData.addElement("0");
			}
			else
				vecData.removeAllElements();
		}
		return MonitorUtil.toArray(vecData);
	}

	/**
	 * Encloses the specified string replace type (or an OID)
	 * with brackets (i.e. '[' and ']'), or strips them.
	 * 
	 * @param strOIDType	the OID type string object
	 * @param bAdd			true to add the brackets, false to remove them
	 */
	public static String handleOIDOrType(String strOIDType, boolean bAdd)
	{
		String strEncloser = strOIDType;
		if(bAdd)
		{
			// Only a missing bracket is added, so "[a" becomes "[a]".
			if(!strEncloser.startsWith(String.valueOf('[')))
				strEncloser = String.valueOf('[') + strEncloser;
			if(!strEncloser.endsWith(String.valueOf(']')))
				strEncloser += String.valueOf(']');
		}
		else
		{
			strEncloser = MonitorUtil.replaceString(strEncloser, String.valueOf('['), "");
			strEncloser = MonitorUtil.replaceString(strEncloser, String.valueOf(']'), "");
		}
		return strEncloser;
	}

	/**
	 * Finds the '.' (dot or period) operator to check
	 * whether the specified string contains an OID string.
	 *
	 * @param strToken 	the token to check
	 * @exception NullPointerException
	 */
	public static boolean isOID(String strToken)
	{
		// True only when the token has at least two dots; the loop stops at the second. "1.3" is
		// false and "1.3.6" is true.
		boolean bFound = true;
		int nIndex = -1;
		int nCount = 0;

		boolean bBreak = false;
		while(!bBreak)
		{
			nIndex = strToken.indexOf(".", nIndex + 1);
			if(nIndex != -1)
				nCount++;
			if(nCount > 1 || nIndex == -1)
					bBreak = true;
		}
				
		if(nCount < 2)
			bFound = false;

		return bFound;
	}

	/**
	 * Finds whether the specified character is an operator character.
	 *
	 * @param chChar the character to test
	 * @exception NullPointerException
	 */
	public static boolean isOperatorChar(char chChar)
	{
		// Fetch all the operator symbols supported by
		// JEP. We also add some standard symbols.
		boolean bOperator = false;
		int nCounter = 0;
		String strOp = "";
		
		if(m_vecAllowedJMEPOperatorSymbols == null)
		{
			// getOperatorSymbols must run first because it creates m_objJMEPOperatorSet, which the
			// dot lookup below needs. The vector it returns is the cached list itself, so the
			// removals and additions below also change what getOperatorSymbols returns later.
			m_vecAllowedJMEPOperatorSymbols = getOperatorSymbols();
			
			// Remove unwanted operators, especially the DOT operator!
			String[] strOmit = { m_objJMEPOperatorSet.getDot().getSymbol() };
			
			for(nCounter = 0; nCounter < strOmit.length; nCounter++)
				for(int nCount = m_vecAllowedJMEPOperatorSymbols.size() - 1; nCount > -1; nCount--)
					if(m_vecAllowedJMEPOperatorSymbols.elementAt(nCount).equals(strOmit[nCounter]))
					{ m_vecAllowedJMEPOperatorSymbols.removeElementAt(nCount); break; }
			
			// Space and parentheses also split tokens, so they never end up inside a token.
			String[] strChars = { " ", ")", "(" };
			for(nCounter = 0; nCounter < strChars.length; nCounter++)
				if(!m_vecAllowedJMEPOperatorSymbols.contains(strChars[nCounter]))
					m_vecAllowedJMEPOperatorSymbols.addElement(strChars[nCounter]);
		}
		
		// A character counts as an operator if it appears anywhere in a symbol, so each character
		// of a multi-character symbol splits tokens on its own.
		for(nCounter = 0; nCounter < m_vecAllowedJMEPOperatorSymbols.size() && !bOperator; nCounter++)
			if(m_vecAllowedJMEPOperatorSymbols.elementAt(nCounter).indexOf(chChar) != -1)
				bOperator = true;
		
		return bOperator;
	}

	/**
	 * Fetch the list of operators in its String representation.
	 */
	public static Vector<String> getOperatorSymbols()
	{
		// The list is built once and cached, and later calls return the same vector.
		if(m_vecJMEPOperatorSymbols == null)
		{
			if(m_objJMEPOperatorSet == null)
				m_objJMEPOperatorSet = new OperatorSet();
		
			if(m_strJMEPOperators == null)
				m_strJMEPOperators = m_objJMEPOperatorSet.getOperators();
		
			m_vecJMEPOperatorSymbols = new Vector<String>();		
			for(int nCounter = 0; nCounter < m_strJMEPOperators.length; nCounter++)
				m_vecJMEPOperatorSymbols.addElement(m_strJMEPOperators[nCounter].getSymbol());
		}
		return m_vecJMEPOperatorSymbols;
	}

		/**
	 * Returns the default symbol of the ADD operator.
	 */
	public static String getDefaultOperatorSymbol()
	{
		if(m_objJMEPOperatorSet == null)
			m_objJMEPOperatorSet = new OperatorSet();
		return m_objJMEPOperatorSet.getAdd().getSymbol();
	}
}

package com.dalvivik.sgms.util;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MarkupTokenizer {
    
    public MarkupTokenizer() {
    }
    
    public static void main ( String [] args ) {
        System.out.println ( "Yessir boss!" );
    }
    
    /**
     * This method  can be used as a standard service request to this class.
     */
    public Object[] read ( Object[] parms ) {

        // parms[0] must be an Integer. 0 parses the file path in parms[3] and returns {{class
        // name, text}, result}. 1 returns memory status. Any other value returns an empty array. A
        // failed parse comes back as an Exception inside the array, not as a thrown one.
        switch ( ((Integer)parms[0]).intValue() )
        {
            case 0:     return MarkupTokenizer.this.dissect ( 
            MarkupTokenizer.this.run ( parms[3] ) );
            
            case 1:     return MarkupTokenizer.this.getStatus ( parms[2] );
            
            default:    return new Object[0];
        }    
    }
    /**
     * This method return memory status information about the Java Platform this Runtime is running on.
     */
    private Object[] getStatus ( Object o ) {
        // The result is one string such as "free->123 total->456", with both figures in bytes.
        StringBuffer sb = new StringBuffer();
        Runtime rt = Runtime.getRuntime();
        rt.traceInstructions( true );
        rt.traceMethodCalls( true );
        rt.loadLibrary( "Comctl32" );
        sb.append( "free->" + rt.freeMemory() + " ");
        sb.append( "total->" + rt.totalMemory() );
        rt.traceMethodCalls(false);
        rt.traceInstructions(false);
        return new Object[]{ new String ( sb ) };
    }
    /**
     * This method returns an array that contains the class name and the object's string form.
     */
    private Object[] dissect ( Object o ) {
        // o is either the parsed Document or the Exception returned by run.
        return new Object[]{ new String[]{
        o.getClass().getName() ,o.toString() }, o };
    }
    /**
     * The Translate class reports parse problems of a supplied
     * XML document to the caller.
     */
    public class Translate implements ErrorHandler {
        
        /**
         * handle always throws, so even a warning stops the parse.
         */
        private String warningType = "warning";
        
        private String errorType = "error";
        
        private String fatalErrorType = "fatalerror";
        /**
         * This method receive notification of warnings.
         */
        public void warning ( SAXParseException arg0 ) throws SAXException {
            handle ( this.warningType , arg0 );
        }
        /**
         * This method receive notification of recoverable errors.
         */
        public void error ( SAXParseException arg0 ) throws SAXException {
            handle ( this.errorType , arg0 );
        }
        /**
         * This method receive notification of unrecoverable errors.
         */
        public void fatalError ( SAXParseException arg0 ) throws SAXException {
            handle ( this.fatalErrorType , arg0 );
        }
        /**
         * This method handles errors thrown during parsing.
         */
        private void handle ( String s , SAXParseException e ) throws SAXException {
            
            // Example: "error:msg (line,column) = (3,14)".
            String msg = s + ":" + e.getMessage() + " (line,column) = (" + e.getLineNumber() + "," +
            e.getColumnNumber () + ")";
            
            // Wrapping it as a SAXException makes parse() fail, and run returns the message as an
            // Exception.
            throw new SAXException ( new Exception ( msg ) );
        }
    }
    
    /**
     * This method is the entry point for processing the XML document.        
     */    
    private Object run ( Object o ) {
        /* Obtain an XML document builder.  
         * Parsed XML DOM document builders from this factory.
         */
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
        
        // Enable XML validation.
        
        dbf.setValidating ( true );
        
        Object doc = null; DocumentBuilder docBuilder = null;
        
        // setFeature throws ParserConfigurationException when the parser does not support a
        // feature. It must run before newDocumentBuilder, because builders take the settings in
        // force when they are made.
        try {
            // Do not resolve external entities.
            dbf.setFeature ( "http://xml.org/sax/features/external-general-entities", false );
            dbf.setFeature ( "http://xml.org/sax/features/external-parameter-entities", false );
            
            //Creates a new instance of a DocumentBuilder
            //using the currently configured parameters.
            
            docBuilder = dbf.newDocumentBuilder ();
            
        } catch ( ParserConfigurationException e1) {
            //Indicates a serious configuration error.   
            return new Exception ( e1.getMessage() );
        }
        
        //Specify the error handler to be used by the parser.
        docBuilder.setErrorHandler ( this.new Translate () );
        
        //Parse the contents of the file as an XML document and return a new DOM Document object.
        try {
            // o must be a String path. A relative path resolves against the working directory.
            doc = docBuilder.parse ( new File ( (String)o ) );
        } catch ( SAXException se ) {
            // Indicates that a fatal error has occurred.
            return new Exception ( se.getMessage() );
        } catch ( IOException ie ) {
            // An IOException indicates that a fatal I/O error has occurred.
            return new Exception ( ie.getMessage() );
        }
        
        // Callers must check whether they got a Document or an Exception.
        return doc;
    }
    
}

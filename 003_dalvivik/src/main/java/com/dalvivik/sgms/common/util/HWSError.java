package com.dalvivik.sgms.common.util;

/**
 * The client codes are four-digit strings with leading zeros. Compare them as text, since parsing
 * to int would turn "0100" into 100.
 */
public class HWSError {
    
    // Client Error codes to return from the functions    
    public enum HWS_CLIENT_ERRORCODES{
        HWS_ERROR_GENERAL("0100"),
        HWS_ERROR_SERVER_INTERNAL("0101"),
        HWS_ERROR_SERVER_BADREQUEST("0102"),
        // ARCGIS server error
        HWS_ARCGIS_SERVER_ERROR("0103"),
        // in case of an invalid IP specified
        HWS_INVALIDIP_ERROR("0200"),
        
        HWS_INVALIDIPLENGTH_ERROR("0201"),
        HWS_OTHER_ERRORS("0300"),
        HWS_HTTP_ERRORS("0400");
        
        private String errCode;
        
        private HWS_CLIENT_ERRORCODES(String errorCode){
            this.errCode = errorCode;
        }
                
        /**
         * Returns the string stored for this constant. It never returns null.
         */
        public String getCode(){ return errCode;}
    }
    
    // Client Success Codes
    public enum HWS_CLIENT_SUCCESSCODES{
        HWS_SUCCESS("0001"),
        HWS_SUCCESS_OK("0002");
        
        private String successCode;
        
        private HWS_CLIENT_SUCCESSCODES(String successCode){
            this.successCode = successCode;
        }
        
        public String getCode() {return this.successCode;}
    }
    
    // Error codes returned by the HTTP server
    public enum HWS_HTTP_ERRORCODES{
        /**
         * Only the start and end of the HTTP error status range are stored here, as 400 and 504,
         * not each status in between.
         */
        HWS_HTTP_ERRORCODESTART(400),
        HWS_HTTP_ERRORCODEEND(504);
        
        private int errCode;
        private HWS_HTTP_ERRORCODES(int errorCode){
            this.errCode = errorCode;
        }
        public int getCode() {return this.errCode;}
    }
}

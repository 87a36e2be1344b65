/*
 * Returns the TPO/image/ folder under CommonUtil's root path, with the same result whether or not
 * an SD card is present.
 */
package com.renrazo.icon;

public class FileManager {

	
    public static String getSaveFilePath() {  
        if (CommonUtil.hasSDCard()) {  
        	
            return CommonUtil.getRootFilePath() + "TPO/image/";
            
        } else {
        	
        	return CommonUtil.getRootFilePath() + "TPO/image/";  
        }  
    } 
    
}

/*
 * FREFunction called from the runtime to start NorriNix with the host Application.
 */
package com.NorriNix.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.aipai.norrinix.NorriNix;

/**
 * Hands the host Application to NorriNix.initializeWithApplication; always returns null to the
 * caller.
 */
public class NorriNixInit implements FREFunction {

   private FREContext _context;
   
   @Override
   public FREObject call(FREContext freContext, FREObject[] args) {
      // The context is kept in a field, so each call overwrites the one stored by the previous
      // call.
      this._context = freContext;
      try {
    	 NorriNix.initializeWithApplication(this._context.getActivity().getApplication());  
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

}

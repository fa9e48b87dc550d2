/*
 * Works out which product and services this installation runs, using the license from
 * GenericLicense.getReference(). The is*Enabled methods check named license features, and isVPS
 * and isGMS read the instType global parameter. getProduct combines these with two static flags
 * set through the static setters. Because the flags are static, a setter call affects every
 * caller, and it must happen before getProduct for its value to count. The nested PRODUCT enum
 * maps each product to a display name, a description and an image file name.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.license.GenericLicense;

public class ProductizationUtil {
   public static final int STATE_PRODUCT_UNKNOWN = -1;
   public static final int STATE_PRODUCT_REGISTERED = 0;
   public static final int STATE_PRODUCT_UPGRADE_2GMS = 1;
   public static final int STATE_PRODUCT_DOWNGRADE_2VPS = 2;
   private static ProductizationUtil m_objProdUtil = null;
   private static boolean m_bIsEPRS = false;
   private static boolean m_bIsStartUpRoleVPS = false;

   private ProductizationUtil() {
   }

   /**
    * The instance is created on the first call and reused afterwards; it holds no state of its
    * own, since all flags are static.
    */
   public static ProductizationUtil getInstance() {
      if (m_objProdUtil == null) {
         m_objProdUtil = new ProductizationUtil();
      }

      return m_objProdUtil;
   }

   public static void setServerAsEPRS(boolean bIsEPRS) {
      m_bIsEPRS = bIsEPRS;
   }

   public static void setStartUpRoleAsVPS(boolean bIsStartUpRoleVPS) {
      m_bIsStartUpRoleVPS = bIsStartUpRoleVPS;
   }

   /**
    * Short-circuits in the order management, reporting, monitoring, so later license lookups are
    * skipped once one of them is enabled.
    */
   public boolean anyServiceEnabled() {
      return this.isManagementEnabled() || this.isReportingEnabled() || this.isMonitoringEnabled();
   }

   public boolean isManagementEnabled() {
      boolean result = GenericLicense.getReference().isEnabled("GMSVPManage");
      return result;
   }

   public boolean isReportingEnabled() {
      boolean result = GenericLicense.getReference().isEnabled("GMSVPReport");
      return result;
   }

   public boolean isMonitoringEnabled() {
      boolean result = GenericLicense.getReference().isEnabled("GMSVPMonitor");
      return result;
   }

   public boolean isVPS() {
      // Both the VPS and the ANR install types count as VPS, compared without regard to case.
      return GenericLicense.getReference().getGlobalParam("instType").equalsIgnoreCase("VPS") || GenericLicense.getReference().getGlobalParam("instType").equalsIgnoreCase("ANR");
   }

   public boolean isGMS() {
      return GenericLicense.getReference().getGlobalParam("instType").equalsIgnoreCase("GMS");
   }

   /**
    * With a usable license, the EPRS flag wins, then monitoring without reporting gives MON, then
    * a VPS install type gives AZR, else GMS; without one, only the start-up role flag decides
    * between AZR and GMS. VPS is never returned here. For example, a licensed VPS install with
    * both monitoring and reporting enabled yields AZR.
    */
   public ProductizationUtil.PRODUCT getProduct() {
      GenericLicense license = GenericLicense.getReference();
      if (license != null && license.isAvailable()) {
         if (m_bIsEPRS) {
            return PRODUCT.EPRS;
         } else if (this.isMonitoringEnabled() && !this.isReportingEnabled()) {
            return PRODUCT.MON;
         } else {
            return this.isVPS() ? PRODUCT.AZR : PRODUCT.GMS;
         }
      } else {
         return m_bIsStartUpRoleVPS ? PRODUCT.AZR : PRODUCT.GMS;
      }
   }

   public static enum PRODUCT {
      GMS,
      VPS,
      MON,
      EPRS,
      AZR;

      /**
       * Reads the product id from the license, so every constant returns the same code; a null or
       * empty id gives 0, and a non-numeric id prints a message and gives -1.
       */
      public int getProductCode() {
         String sCode = GenericLicense.getReference().getProductId();
         if (sCode == null || sCode.equalsIgnoreCase("")) {
            sCode = "0";
         }

         int nCode = -1;
         try {
            nCode = Integer.parseInt(sCode);
         } catch (NumberFormatException e) {
            System.out.println("Number format exception for Product Code string: " + sCode);
         }

         return nCode;
      }

      public String getProductName() {
         String result;
         switch(this) {
         // MON shares the GMS name here, and also the GMS description and image below.
         case GMS:
         case MON:
            result = "GMS";
            break;
         case VPS:
            result = "ViewPoint";
            break;
         case EPRS:
            result = "EPRS";
            break;
         case AZR:
            result = "Analyzer";
            break;
         default:
            result = "";
         }

         return result;
      }

      public String getProductDescription() {
         String result = null;
         switch(this) {
         case GMS:
         case MON:
            result = "Global Management System";
            break;
         case VPS:
            result = "ViewPoint";
            break;
         case EPRS:
            result = "Policy and Reporting Server";
            break;
         case AZR:
            result = "Analyzer";
         }

         return result;
      }

      /**
       * Lowercases the constant name, so EPRS becomes eprs; getImage relies on this to build file
       * names.
       */
      public String toString() {
         return super.toString().toLowerCase();
      }

      public String getGIFImage(String sHelpPrefix, String sHelpSuffix) {
         return this.getImage(sHelpPrefix, "gif", sHelpSuffix);
      }

      public String getJPGImage(String sHelpPrefix, String sHelpSuffix) {
         return this.getImage(sHelpPrefix, "jpg", sHelpSuffix);
      }

      public String getPNGImage(String sHelpPrefix, String sHelpSuffix) {
         return this.getImage(sHelpPrefix, "png", sHelpSuffix);
      }

      public String getImage(String sHelpPrefix, String sExtension, String sHelpSuffix) {
         // Prefix and suffix are joined with underscores only when non-empty: for MON, prefix
         // help, suffix small and extension png give help_gms_small.png, while a null prefix and
         // suffix give gms.png.
         String sImagePath = sHelpPrefix != null && sHelpPrefix.length() != 0 ? sHelpPrefix + "_" : "";
         String sHelpURLSuffix = sHelpSuffix != null && sHelpSuffix.length() != 0 ? "_" + sHelpSuffix : "";
         switch(this) {
         case GMS:
         case MON:
            sImagePath = sImagePath + ProductizationUtil.PRODUCT.GMS.toString() + sHelpURLSuffix + "." + sExtension;
            break;
         case VPS:
            sImagePath = sImagePath + ProductizationUtil.PRODUCT.VPS.toString() + sHelpURLSuffix + "." + sExtension;
            break;
         case EPRS:
            sImagePath = sImagePath + ProductizationUtil.PRODUCT.EPRS.toString() + sHelpURLSuffix + "." + sExtension;
            break;
         case AZR:
            sImagePath = sImagePath + ProductizationUtil.PRODUCT.AZR.toString() + sHelpURLSuffix + "." + sExtension;
         }

         return sImagePath;
      }
   }
}

/*
 * Reads and updates an intimacy score on a WELoversUserInfo record and saves each change through
 * the ChatDbManager DAO's createOrUpdate. addIntimacy applies the configured CP add rule based on
 * gender, and isMessageAllowed filters message types.
 */
package com.selvolio.needu.module.chat.helper;

import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;

import java.sql.SQLException;

public class WELoversIntimacyHelper {
	
	
	/**
	 * A null record counts as 0 intimacy.
	 */
	public static int getIntimacy(WELoversUserInfo info){
		if(info==null)
			return 0;
		else
			return info.getIntimacy();
	}
	
	public static void setIntimacy(WELoversUserInfo info,int intimacy){
		if(info!=null){
			info.setIntimacy(intimacy);
			saveLover(info);
		}
	}
	
	/**
	 * With isOff true the current user's gender is checked, otherwise the record's gender. No CP
	 * config means the amount is always added. Rule 1 adds only for male, rule 2 only for female,
	 * and rule 0 always. Any other rule, or a gender mismatch, leaves the score unchanged.
	 * Example: rule 2, isOff false, a female record at 10, amount 5 gives 15 and a save. Negative
	 * amounts are applied too; only zero is skipped.
	 */
	public static void addIntimacy(WELoversUserInfo info,boolean isOff,int intimacy){
		if(info==null || intimacy==0)
			return;
		ConfigTable.Config.CPConfig cp=ConfigTable.config.getCp_conf();
		if(cp==null){
			info.setIntimacy(info.getIntimacy()+intimacy);
			saveLover(info);
		}else{
			if((cp.getCpAddRule() ==1) &&  
					((isOff==true&&UserSession.currentUser.getSex() ==Gender.male.value)|| 
							(isOff==false&&info.getSex()==Gender.male.value)	)	){
					info.setIntimacy(info.getIntimacy()+intimacy);
					saveLover(info);
			}else if( (cp.getCpAddRule() ==2) && 
					((isOff==true&&UserSession.currentUser.getSex() ==Gender.female.value)|| 
							(isOff==false&&info.getSex()==Gender.female.value)	)	){
					info.setIntimacy(info.getIntimacy()+intimacy);
					saveLover(info);
			}else if(cp.getCpAddRule() ==0){
				info.setIntimacy(info.getIntimacy()+intimacy);
				saveLover(info);
			}
		}
	}
	
	/**
	 * A SQLException is printed and swallowed, so the in-memory record may hold a value that was
	 * not saved.
	 */
	public static void saveLover(WELoversUserInfo info){
		try {
			ChatDbManager.getInstance().getWELoversUserInfoDao().createOrUpdate(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否能够接受该类型
	 */
	public static boolean isMessageAllowed(int type){
		// Rejects record types, silent types, and type 39.
		return !MessageUtils.getInstance().isRecordType(type) 
				&& type!=39
				&& !MessageUtils.getInstance().isSilentType(type);
	}

}

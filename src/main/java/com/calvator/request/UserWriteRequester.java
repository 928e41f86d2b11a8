package com.calvator.request;

import com.obmenix.isxc.util.Host;
import com.calvator.parser.variable.NbUser;
import com.calvator.parser.variable.NbUserSecurity;
import com.calvator.parser.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Queues users on a VariableWrite and, before writing, copies each updated or deleted user's
 * current id from the host.
 */
public class UserWriteRequester extends MassConfigWriteRequester
{
   private final NbUser _user;

   /**
    * A null user is accepted and queues nothing; cloneRequester relies on this to start empty.
    */
   public UserWriteRequester(Host host, NbUser user)
   {
      super(host);
      _user = user;
      if (user != null)
      {
         // New users go on the add list, existing ones on the update list.
         if (user.isNew())
            getVariableWrite().add(user);
         else
            getVariableWrite().update(user);
      }
   }

   /** returns the embedded NbUser that was set in the constructor. **/
   public NbUser getUser()
   {
      // Requires a non-null user. A new user takes its id from getVariableId(), so call this after
      // the write has run.
      if (_user.isNew())
         _user.setId(getVariableId());
      return _user;
   }

   /** Adds an NbUser delete to the NbVarWrite. **/
   public void deleteUser(NbUser user)
   {
      getVariableWrite().delete(user);
   }

   /** Adds an NbUser write to the NbVarWrite. **/
   public void addUser(NbUser user)
   {
      // Same add-or-update split as the constructor, so a user lands on the list its isNew() state
      // picks.
      if (user.isNew())
         getVariableWrite().add(user);
      else
         getVariableWrite().update(user);
   }

   /** Returns a List of the NbUser objects. **/
   public List<NbUser> getDeletedUsers()
   {
      List<NbUser> retval = new ArrayList<NbUser>();

      // Only NbUser entries are kept; other variables on the delete list are skipped.
      Iterator<Variable<?>> deletes = getVariableWrite().getDeleteVariables();
      while (deletes.hasNext())
      {
         Object var = deletes.next();
         if (var instanceof NbUser)
            retval.add((NbUser) var);
      }
      return retval;
   }

   // Find all users that qualify as admin users
   public Map<String, NbUser> getAdminUsers()
   {
      // Keyed by user id. Added users are put after updated ones, so an added user wins when both
      // share an id.
      Map<String, NbUser> retval = new HashMap<String, NbUser>();

      List<NbUser> allUsers = getUpdatedUsers();
      // getUpdatedUsers returns a new list, so appending here does not touch the pending write.
      allUsers.addAll(getAddedUsers());
      // look for all the users in this list that qualify as an admin user
      for (int cnt = 0; cnt < allUsers.size(); cnt++)
      {
         NbUser user = allUsers.get(cnt);

         // A user counts as admin either through isAdmin() or through the "Administrator"
         // privilege set id.
         if (user.isAdmin())
         {
            retval.put(user.getUserId(), user);
         }
         else
         {
            // look for non-Administrator users that have the
            // Administrator privilege set
            if (user.getPrivSetId() != null && user.getPrivSetId().equals("Administrator"))
            {
               retval.put(user.getUserId(), user);
            }
         }
      }

      return retval;
   }

   /**
    * Return any admin user set in this request. This could be a user added or
    * modified.
    */
   public NbUser getAnAdminUser()
   {
      // Returns null when no admin is queued. The values come from a HashMap, so which admin is
      // returned is not fixed.
      NbUser retval = null;

      ArrayList<NbUser> adminUsers = new ArrayList<NbUser>(getAdminUsers().values());
      if (!adminUsers.isEmpty())
         retval = adminUsers.get(0);

      return retval;
   }

   /** Returns a List of the NbUser objects. **/
   public List<NbUser> getAddedUsers()
   {
      List<NbUser> retval = new ArrayList<NbUser>();

      Iterator<Variable<?>> adds = getVariableWrite().getAddVariables();
      while (adds.hasNext())
      {
         Object var = adds.next();
         if (var instanceof NbUser)
            retval.add((NbUser) var);
      }
      return retval;
   }

   /** Returns a List of the NbUser objects. **/
   public List<NbUser> getUpdatedUsers()
   {
      List<NbUser> retval = new ArrayList<NbUser>();

      Iterator<Variable<?>> updates = getVariableWrite().getUpdateVariables();
      while (updates.hasNext())
      {
         Object var = updates.next();
         if (var instanceof NbUser)
            retval.add((NbUser) var);
      }
      return retval;
   }

   /**
    * Use to pass NbUserSecurity (NbPasswordLength, etc) Adds this argument to
    * the embedded NbVarWrite
    *
    * @param userSecurity
    */
   public void updateUserSecurity(NbUserSecurity userSecurity)
   {
      if (userSecurity != null)
         getVariableWrite().update(userSecurity);
   }

   @Override
   public MassConfigWriteRequester cloneRequester(Host host)
   {
      // Start empty, then copy the same NbUser references in add, update, delete order.
      UserWriteRequester retval = new UserWriteRequester(host, null);

      // add users
      List<NbUser> addUsers = getAddedUsers();
      for (int cnt = 0; cnt < addUsers.size(); cnt++)
      {
         NbUser user = addUsers.get(cnt);
         retval.addUser(user);
      }
      // update users
      List<NbUser> updateUsers = getUpdatedUsers();
      for (int cnt = 0; cnt < updateUsers.size(); cnt++)
      {
         NbUser user = updateUsers.get(cnt);
         // addUser re-checks isNew(), so an updated user that reports new is queued as an add on
         // the clone.
         retval.addUser(user);
      }
      // delete users
      List<NbUser> deletedUsers = getDeletedUsers();
      for (int cnt = 0; cnt < deletedUsers.size(); cnt++)
      {
         NbUser user = deletedUsers.get(cnt);
         retval.deleteUser(user);
      }
      return retval;
   }

   @Override
   public void run()
   {
      //before we write, read each updated/deleted user from the host
      //and take over its current id
      Iterator<Variable<?>> variables = getVariableWrite().getUpdateVariables();
      // Each lookup is a separate read against the host. When the read fails or finds no user, the
      // queued id is left as it was.
      if (variables != null)
      {
         while (variables.hasNext())
         {
            Object var = variables.next();
            if (var instanceof NbUser)
            {
               NbUser user = (NbUser) var;
               UserRequester reader = new UserRequester(getHost(), user.getUserId());
               reader.run();
               if (reader.isSuccess())
               {
                  NbUser readUser = reader.getUser(user.getUserId());
                  if (readUser != null)
                     user.setId(readUser.getId());
               }
            }
         }
      }

      // Deleted users get the same id refresh as updated ones.
      variables = getVariableWrite().getDeleteVariables();
      if (variables != null)
      {
         while (variables.hasNext())
         {
            Object var = variables.next();
            if (var instanceof NbUser)
            {
               NbUser user = (NbUser) var;
               UserRequester reader = new UserRequester(getHost(), user.getUserId());
               reader.run();
               if (reader.isSuccess())
               {
                  NbUser readUser = reader.getUser(user.getUserId());
                  if (readUser != null)
                     user.setId(readUser.getId());
               }
            }
         }
      }
      // The write goes out only after all ids have been refreshed.
      super.run();
   }

}
